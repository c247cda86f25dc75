/*
 * Checks login, logout, payment and role reports by reading the SDK's log lines under "FlyFunGame"
 * and the messages sent to the game. report wraps setUserInfo with fixed names, and events pulls
 * the tracked event names out of "trackEvent" lines. The role tests depend on the order of calls:
 * the first report for a server and role logs a create, each new entry (a new activity or a report
 * after logout) logs a launch, and rising levels log upgrades and at most one threshold event
 * each. Creates are remembered per server and role across activities.
 */
package com.talvenix.frcl.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LoginPayRoleTest {

    /**
     * Built per test instance; a test may replace it with a new activity to check what state
     * outlives the old one.
     */
    private MainActivity activity = start();

    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Keeps the "FlyFunGame" messages that start with the prefix, in log order, so a test can
     * count or index calls of one kind.
     */
    private static List<String> sdkLog(String prefix) {
        return ShadowLog.getLogsForTag("FlyFunGame").stream().map(l -> l.msg)
                .filter(m -> m.startsWith(prefix)).collect(Collectors.toList());
    }

    // setUserInfo's 2nd argument is the server, its 3rd the role id and its 8th the level.
    private void report(int server, int role, int level) {
        // The server name follows the server code, so report(3, ...) sends "S3", which the
        // roleCreate check expects as serverName=S3.
        activity.setUserInfo(0, server, role, "acc", "user", "S" + server, "Hero", level, "");
    }

    private static List<String> events() {
        // Keeps what follows the last '=', so a line ending "=upgraderole_l24" yields
        // "upgraderole_l24".
        return sdkLog("trackEvent").stream().map(m -> m.substring(m.lastIndexOf('=') + 1)).collect(Collectors.toList());
    }

    @Test
    public void loginAnswersTheGameAndLogoutTellsTheScript() throws Exception {
        activity.OpenLogin();
        // get() throws if no LoginResult was sent, failing the test before the JSON is read.
        String line = Messages.unity().stream().filter(m -> m.startsWith("GameMain.LoginResult ")).findFirst().get();
        JSONObject result = new JSONObject(line.substring("GameMain.LoginResult ".length()));
        for (String key : new String[]{"user_id", "timestamp", "cp_sign", "token"}) {
            // getString throws on a missing key, so each key must be present as well as non-empty.
            assertFalse(key, result.getString(key).isEmpty());
        }
        // The first login asks the SDK to hide, logged as "login hide=true"; after logout the
        // second login logs hide=false, checked as the second such line.
        assertEquals(List.of("login hide=true"), sdkLog("login hide"));
        activity.Logout("");
        assertTrue(Messages.unity().contains("GameMain.CallScriptFunc {\"callback\":\"logout\",\"data\":\"\"}"));
        activity.OpenLogin();
        assertEquals("login hide=false", sdkLog("login hide").get(1));
    }

    @Test
    public void payHandsTheSplitOrderToTheSdkWhichAnswersUnpaid() {
        // The product code "cp_sdk" is split at the underscore: the SDK gets productId=sdk and
        // cpProductId=cp, and price 6.99 comes from the float argument.
        activity.OpenPay("cp_sdk", 1, 6990, 9, 12, 1001, "5", "cpo", "Alpha", "Gems", 6.99f, "Hero", "ord-1", "https://n", "cb", "");
        String charge = sdkLog("charge GameChargeInfo").get(0);
        assertTrue(charge, charge.contains("price=6.99, productId=sdk, cpProductId=cp,"));
        assertTrue(charge, charge.contains("roleId=1001,"));
        // Exactly one answer with code 1 is logged, the unpaid case named by the test.
        assertEquals(1, sdkLog("charge answers code=1").size());
    }

    @Test
    public void roleReportsCreateLaunchUpgradeAndThreshold() {
        // A first report for server 3 and role 1001 logs both a roleCreate and a roleLauncher.
        report(3, 1001, 1);
        assertTrue(sdkLog("roleCreate ").get(0).contains("roleId=1001, roleName=Hero, roleLevel=1, serverCode=3, serverName=S3,"));
        assertEquals(1, sdkLog("roleLauncher ").size());
        // Going from level 1 to 30 logs one upgrade and crosses the threshold at 24, so exactly
        // one event fires.
        report(3, 1001, 30);
        assertTrue(sdkLog("roleUpgrade ").get(0).contains("roleLevel=30,"));
        assertEquals(List.of("upgraderole_l24"), events());
    }

    @Test
    public void createTagHoldsPerServerAndRoleAcrossActivities() {
        report(3, 1001, 1);
        // A new activity reporting the same server and role logs a second launch but no second
        // create; the create tag outlives the activity.
        activity = start();
        report(3, 1001, 1);
        assertEquals(2, sdkLog("roleLauncher ").size());
        activity.Logout("");
        report(3, 1002, 5);
        activity.Logout("");
        // Role 1002 was already created at level 5, so reporting it again at level 1 after logout
        // creates nothing; only server 4 below adds the third create.
        report(3, 1002, 1);
        activity.Logout("");
        report(4, 1001, 1);
        List<String> created = sdkLog("roleCreate ");
        assertEquals(3, created.size());
        assertTrue(created.get(1).contains("roleId=1002,"));
        assertTrue(created.get(2).contains("serverCode=4,"));
    }

    @Test
    public void thresholdsBelowTheEntryLevelNeverFire() {
        // Entering at level 80 puts the thresholds at 24 and 65 behind the player, so they never
        // fire; 80 to 100 crosses none, and 160 fires only l160.
        report(3, 1001, 80);
        report(3, 1001, 100);
        assertEquals(1, sdkLog("roleUpgrade ").size());
        assertEquals(List.of(), events());
        report(3, 1001, 160);
        assertEquals(List.of("upgraderole_l160"), events());
    }

    @Test
    public void oneUpgradeFiresAtMostOneThresholdEvent() {
        report(3, 1001, 1);
        // Level 1 to 250 crosses 24, 65 and 160, but one upgrade fires only the lowest unfired
        // one, l24; a repeat at 250 is no upgrade, and 251 fires the next, l65.
        report(3, 1001, 250);
        assertEquals(List.of("upgraderole_l24"), events());
        report(3, 1001, 250);
        assertEquals(1, sdkLog("roleUpgrade ").size());
        report(3, 1001, 251);
        assertEquals(List.of("upgraderole_l24", "upgraderole_l65"), events());
    }

    @Test
    public void logoutMakesTheNextReportANewEntry() {
        report(3, 1001, 10);
        report(3, 1001, 30);
        activity.Logout("");
        // After logout the same role reports as a new entry, so a second launch is logged and the
        // 24 threshold fires again at 30.
        report(3, 1001, 10);
        assertEquals(2, sdkLog("roleLauncher ").size());
        report(3, 1001, 30);
        assertEquals(List.of("upgraderole_l24", "upgraderole_l24"), events());
    }
}
