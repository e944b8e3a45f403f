/*
 * Drives the Lua-to-Java bridge as the game's scripts would, under Robolectric, and checks what
 * reaches Lua and the SDK through the log lists that Game.lua() and Game.sdk() read. Each test
 * starts a fresh activity in startGame. SDK answers and Lua pushes are posted to the main looper,
 * so a test must idle() before reading them. The tests cover listener timing around init, login
 * and relogin, role reports and payment, the exit dialog, toasts, the tool bar and malformed
 * calls.
 */
package org.cocos2dx.lua;

import static org.cocos2dx.lua.Game.call;
import static org.cocos2dx.lua.Game.idle;
import static org.cocos2dx.lua.Game.lua;
import static org.cocos2dx.lua.Game.sdk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.Process;
import android.widget.Toast;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** The calls that the game's Lua scripts make, through AppActivity and the SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
	/**
	 * Role report template: the first %s fills subType and the second fills roleJob. Single-quoted
	 * JSON is accepted by org.json's parser.
	 */
	private static final String ROLE = "{'func':'submitExtendData','subType':'%s','roleId':'r7',"
			+ "'roleName':'Li','roleLevel':'3','zoneId':'s1','zoneName':'One','roleGender':'1',"
			+ "'roleJob':'%s','roleVip':'0','createTime':'1700000000'}";

	private AppActivity activity;

	@Before
	public void startGame() throws Exception {
		activity = Game.start();
	}

	/** Lets SDK init finish, then registers Lua's listener 5, which gets onInit at once. */
	private static void listenAfterInit() {
		// Idling first delivers onInitSuccess, so the listener is registered after init has
		// finished.
		idle();
		LuaJavaBridge.setPlatfromListener(5);
	}

	/**
	 * Splits the pushed login text on '|'. It expects three parts, with the JSON in part 1 and the
	 * auth URL in part 2.
	 */
	private static JSONObject login(String message) throws Exception {
		String[] parts = message.split("\\|");
		assertEquals(3, parts.length);
		assertEquals("http://127.0.0.1:8080/loginAuthJson", parts[2]);
		return new JSONObject(parts[1]);
	}

	@Test
	public void listenerSetBeforeInitGetsInitDataOnceInitSucceeds() {
		assertFalse(activity.mSdkInitSuccess);
		// Registered while init is pending: nothing reaches Lua until idle() delivers
		// onInitSuccess, which makes the cached listener 5 take effect.
		LuaJavaBridge.setPlatfromListener(5);
		idle();
		assertTrue(activity.mSdkInitSuccess);
		assertEquals(1, lua().size());
		String init = lua().get(0);
		assertTrue(init, init.startsWith("5 <- onInit|quick|101|com.legend.fuwenzz|"));
		assertTrue(init, init.endsWith("|123|robolectric|http://127.0.0.1:8080/| | | |1"));

		// Neither the repeated activation nor listener 6 produces a second onInit here, so the
		// count stays at 1.
		LuaJavaBridge.setPlatfromListener2();
		LuaJavaBridge.setPlatfromListener(6);
		idle();
		assertEquals(1, lua().size());
	}

	@Test
	public void listenerSetAfterInitTakesEffectAtOnceAndInitToLuaPushesAgain() {
		listenAfterInit();
		// An extra idle must not push onInit again.
		idle();
		assertEquals(1, lua().size());

		call("{'func':'initToLua'}");
		// One initToLua goes through callPlatformFunc and one is called directly. Together with
		// the first onInit that makes three messages, and the last repeats the first.
		LuaJavaBridge.initToLua();
		idle();
		assertEquals(3, lua().size());
		assertEquals(lua().get(0), lua().get(2));
	}

	@Test
	public void sdkLoginIsKeptAndPushedToLua() throws Exception {
		listenAfterInit();
		call("{'func':'doSdkLoginInit'}");
		String account = activity.getAccountId();
		assertFalse(account.isEmpty());
		// Each Lua log line reads "handle <- text", so this prefix leaves "|json|url" for login()
		// to split.
		JSONObject sent = login(lua().get(1).substring("5 <- onLoginZk".length()));
		assertEquals(account, sent.getString("accountId"));
		assertEquals(activity.getTokenId(), sent.getString("token"));

		// A plain login call resends the kept login, unchanged.
		call("{'func':'login'}");
		assertEquals(lua().get(1), lua().get(2));
	}

	@Test(timeout = 5000)
	public void loginAskedBeforeInitWaitsWithoutBlockingTheUiThread() {
		// Called before any idle, so init has been asked for but has not answered yet.
		LuaJavaBridge.callPlatformFunc("{'func':'doSdkLoginInit'}");
		// The SDK has only been asked to init; login waits for init to succeed.
		assertEquals(1, sdk().size());
		idle();
		// Advances the main looper's clock by a second, so a delayed, posted retry of the login
		// can run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(activity.getAccountId().isEmpty());
	}

	@Test
	public void testLoginPushesTheGivenAccount() throws Exception {
		listenAfterInit();
		// testlogin uses the given account as the account id, the token and the password.
		call("{'func':'testlogin','account':'bob'}");
		JSONObject sent = login(lua().get(1));
		assertEquals("bob", sent.getString("accountId"));
		assertEquals("bob", sent.getString("token"));
		assertEquals("bob", sent.getString("password"));
	}

	@Test
	public void reloginLogsOutAndTellsLua() {
		listenAfterInit();
		call("{'func':'relogin'}");
		assertEquals("5 <- onChangeAccount|true", lua().get(1));
		// The most recent SDK line must be the logout.
		assertTrue(sdk().get(sdk().size() - 1).startsWith("logout"));
	}

	@Test
	public void roleReportIsSentAndPayUsesIt() {
		// The first report uses subType 2 and job 101, which the test expects to be logged as a
		// new role. The later reports use subType 1 and job 100.
		call(String.format(ROLE, "2", "101"));
		call(String.format(ROLE, "1", "100"));
		call(String.format(ROLE, "1", "100").replace("'roleVip':'0',", ""));
		// Three reports give only two SDK lines after the init line at index 0, so one of the
		// subType 1 reports logs nothing.
		assertEquals(3, sdk().size());
		String created = sdk().get(1);
		assertTrue(created, created.startsWith("new role {serverID=s1, serverName=One, gameRoleName=Li, gameRoleID=r7,"));
		assertTrue(created, created.contains("profession=法师"));
		assertTrue(sdk().get(2), sdk().get(2).startsWith("role {") && sdk().get(2).contains("profession=战士"));

		// Worked example: price 6 and number 2 give amount=6.0 and goodsID=6, so the amount is the
		// price and not price times number. The role fields come from the kept report.
		call("{'func':'pay','goodsname':'gems','goodsprice':6,'goodsnumber':2,'roleName':'Li','extendinfo':'x'}");
		String pay = sdk().get(3);
		assertTrue(pay, pay.contains("goodsName=gems, count=2, amount=6.0, goodsID=6, extrasParams=x"));
		assertTrue(pay, pay.contains("serverID=s1, serverName=One, gameRoleName=Li, gameRoleID=r7, gameUserLevel=3"));
		assertTrue(pay, pay.endsWith(": unpaid"));
	}

	@Test
	public void exitAsksFirstAndConfirmEndsTheApp() {
		call("{'func':'showExit'}");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("退出游戏", shadowOf(dialog).getTitle().toString());
		// In this dialog the positive button only closes it and the process stays alive; the
		// negative button ends the process.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));

		call("{'func':'showExit'}");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void alertShowsAToastShortBelowThreeAndNothingWithoutMessage() {
		// A time below 3 gives LENGTH_SHORT and 3 gives LENGTH_LONG. A call without msg shows no
		// toast, so the count stays at 2.
		call("{'func':'alert','msg':'hello','time':2}");
		assertEquals("hello", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
		call("{'func':'alert','msg':'long','time':3}");
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
		call("{'func':'alert','time':3}");
		assertEquals(2, ShadowToast.shownToastCount());
	}

	@Test
	public void toolBarIsShownAndHiddenBySdk() {
		call("{'func':'showToolBar'}");
		call("{'func':'hideToolBar'}");
		// Index 0 is the init line, so the tool bar lines follow it in call order.
		assertEquals("tool bar shown", sdk().get(1));
		assertEquals("tool bar hidden", sdk().get(2));
	}

	@Test
	public void malformedCallsDoNothing() {
		listenAfterInit();
		// Truncated JSON and a call without func are both ignored. Only the valid testlogin
		// pushes, which gives onInit plus one login, 2 lines.
		call("{'func':");
		call("{'account':'bob'}");
		call("{'func':'testlogin','account':'bob'}");
		assertEquals(2, lua().size());
	}
}
