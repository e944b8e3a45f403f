/*
 * Stand-in for the Cocos2d-x engine's Lua bridge. No Lua runs here: a call logs the Lua
 * function's handle and the text that Lua would receive, under the tag "Lua".
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
	public static int callLuaFunctionWithString(int luaFunctionId, String value) {
		Log.i("Lua", luaFunctionId + " <- " + value);
		return 0;
	}
}
