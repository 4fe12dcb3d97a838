package com.brisavio.host;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;

import com.brisavio.common.baseUtils.WebJSKey;
import com.brisavio.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (host stand-in): boots the app from its manifest, starts the launcher (or the
 * activity named by -Dactivity=...), follows every activity the app starts (and runs each service it
 * starts), lets web pages finish loading and prints each screen and each call native code makes to a
 * page.
 * -Dinput acts as a user, steps separated by ';': type:ID=TEXT, click:ID, tap:TEXT (what shows that
 * text, a list row included), permissions:grant|deny, wait:SECONDS, start:CLASS (opens that screen,
 * as from outside the app), result:OK|CANCELED[,KEY=VALUE...] (the screen shown finishes with that
 * result, as a scanner does when it reads a code), and for the web page shown (its script does not
 * run here) page:HANDLER=DATA (the page calls a native handler) and pagelogin:USER/PASSWORD (the
 * login page logs in with the platform and calls the login handler). -Dactivity and start: take
 * extras as Android's "am start" does: --es KEY TEXT, --ei KEY NUMBER, --ez KEY true|false,
 * --esal KEY A,B. back presses and lets go of the back key on the screen shown, and
 * phonebook:NAME=NUMBER adds a contact to the phone book. A screen started for a result hands it back when it finishes. Also touch:ID@X,Y
 * (a touch at pixels X,Y of the view), ime:ID (the keyboard's action key in a text box),
 * scroll:ID (a list to its end), row:ID=N (taps row N of a list), grant:PERMISSION (granted in the
 * system settings, e.g. ACCESS_FINE_LOCATION), fix:LAT,LNG (the GPS reports a fix), longtap:TEXT
 * (a long press), submit:ID (the keyboard's action key), scrolltop:ID (a list to its top),
 * longclick:ID, choose:TEXT (an item of the list dialog), swipe:ID=INDEX (a pager), pick:PATH (the
 * outside picker, gallery or camera asked answers with this file) and pagefile (the page's file
 * input is tapped), hold:ID=SECONDS (a finger held on the view), draw:ID (a stroke across the
 * view), shake (the device is shaken), overlay (taps the app's own overlay window),
 * broadcast:ACTION?K=V&... (a push service's broadcast) and elsewhere:USER/PASSWORD (another
 * device logs in with that account). The last
 * screen is drawn to target/screen.png; a finished screen's result extras are printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getSuperclass().getName());
        Host.installTextShareApp();
        Intent intent;
        String activity = System.getProperty("activity", "");
        if (activity.isEmpty()) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
        } else {
            intent = intent(app, activity);
        }
        Host host = new Host();
        host.start(intent);
        settle(host);
        for (String step : System.getProperty("input", "").split(";")) {
            if (step.trim().isEmpty()) {
                continue;
            }
            String[] kv = step.trim().split(":", 2);
            System.out.println("> " + step.trim());
            if (kv[0].equals("type")) {
                String[] idText = kv[1].split("=", 2);
                host.type(idText[0], idText[1]);
            } else if (kv[0].equals("click")) {
                host.click(kv[1]);
            } else if (kv[0].equals("tap") || kv[0].equals("longtap")) {
                host.tap(kv[1], kv[0].equals("longtap"));
            } else if (kv[0].equals("submit")) {
                host.submit(kv[1]);
            } else if (kv[0].equals("back")) {
                host.back();
            } else if (kv[0].equals("scrolltop")) {
                ((RecyclerView) host.view(kv[1])).scrollToPosition(0);
            } else if (kv[0].equals("pagelogin")) {
                String[] user = kv[1].split("/", 2);
                Host.pageCalls(host.current().findViewById(R.id.webView), WebJSKey.LOGIN, Host.pageLogsIn(user[0], user[1]));
            } else if (kv[0].equals("page")) {
                String[] handlerData = kv[1].split("=", 2);
                System.out.println("  answer: " + Host.pageCalls(host.shownPage(),
                        handlerData[0], handlerData.length > 1 ? handlerData[1] : ""));
            } else if (kv[0].equals("permissions")) {
                host.answerPermissions(kv[1].equals("grant"));
            } else if (kv[0].equals("start")) {
                host.start(intent(app, kv[1]));
            } else if (kv[0].equals("result")) {
                String[] parts = kv[1].split(",");
                Intent data = new Intent();
                for (int i = 1; i < parts.length; i++) {
                    String[] keyValue = parts[i].split("=", 2);
                    data.putExtra(keyValue[0], keyValue[1]);
                }
                host.finishWithResult(parts[0].equals("OK") ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
            } else if (kv[0].equals("grant")) {
                shadowOf(app).grantPermissions("android.permission." + kv[1]);
            } else if (kv[0].equals("fix")) {
                String[] latLng = kv[1].split(",");
                Host.locate(Double.parseDouble(latLng[0]), Double.parseDouble(latLng[1]));
            } else if (kv[0].equals("touch")) {
                String[] idXY = kv[1].split("[@,]");
                host.touch(idXY[0], Float.parseFloat(idXY[1]), Float.parseFloat(idXY[2]));
            } else if (kv[0].equals("ime")) {
                host.imeAction(kv[1]);
            } else if (kv[0].equals("scroll")) {
                host.scrollToEnd(kv[1]);
            } else if (kv[0].equals("row")) {
                String[] idRow = kv[1].split("=", 2);
                host.pickRow(idRow[0], Integer.parseInt(idRow[1]));
            } else if (kv[0].equals("hold")) {
                String[] idSeconds = kv[1].split("=", 2);
                host.hold(idSeconds[0], (long) (Double.parseDouble(idSeconds[1]) * 1000));
            } else if (kv[0].equals("draw")) {
                host.draw(kv[1]);
            } else if (kv[0].equals("shake")) {
                Host.shake();
            } else if (kv[0].equals("overlay")) {
                host.tapOverlay();
            } else if (kv[0].equals("broadcast")) {
                Host.broadcast(kv[1]);
            } else if (kv[0].equals("elsewhere")) {
                String[] user = kv[1].split("/", 2);
                Host.logsInElsewhere(user[0], user[1]);
            } else if (kv[0].equals("pagefile")) {
                Host.pageChoosesFile(host.shownPage(), new android.webkit.ValueCallback<android.net.Uri[]>() {
                    @Override
                    public void onReceiveValue(android.net.Uri[] files) {
                        System.out.println("  page got files: " + java.util.Arrays.toString(files));
                    }
                });
            } else if (kv[0].equals("longclick")) {
                host.longClick(kv[1]);
            } else if (kv[0].equals("choose")) {
                host.choose(kv[1]);
            } else if (kv[0].equals("swipe")) {
                String[] idIndex = kv[1].split("=", 2);
                host.swipe(idIndex[0], Integer.parseInt(idIndex[1]));
            } else if (kv[0].equals("pick")) {
                host.answerWithFile(new File(kv[1]));
            } else if (kv[0].equals("phonebook")) {
                String[] nameNumber = kv[1].split("=", 2);
                PhoneBook.add(app, nameNumber[0], nameNumber[1]);
            } else if (kv[0].equals("wait")) {
                Host.pass((long) (Double.parseDouble(kv[1]) * 1000));
            }
            settle(host);
        }
        File png = new File("target/screen.png");
        host.savePng(png);
        System.out.println("last screen drawn to " + png.getAbsolutePath());
    }

    /** CLASS [--es KEY TEXT] [--ei KEY NUMBER] [--ez KEY BOOL] [--esal KEY A,B]: as "am start" reads them */
    private static Intent intent(Application app, String command) {
        // Words are split at runs of spaces, so no value can hold a space, while am start gets
        // each argument whole from the shell, quoted spaces included.
        String[] words = command.trim().split(" +");
        Intent intent = new Intent().setClassName(app, words[0]);
        // A flag left without both a key and a value at the end is dropped without a word, where
        // am start stops with an error.
        for (int i = 1; i + 2 < words.length; i += 3) {
            String key = words[i + 1];
            String value = words[i + 2];
            if (words[i].equals("--ei")) {
                intent.putExtra(key, Integer.parseInt(value));
            } else if (words[i].equals("--ez")) {
                intent.putExtra(key, Boolean.parseBoolean(value));
            } else if (words[i].equals("--esal")) {
                // The list is split at every comma, with no way to keep a comma inside an item,
                // where am start lets a backslash escape it.
                intent.putStringArrayListExtra(key, new ArrayList<>(Arrays.asList(value.split(","))));
            } else {
                intent.putExtra(key, value);
            }
        }
        return intent;
    }

    private static void settle(Host host) throws Exception {
        do {
            Host.pass(500);
            host.followStarted();
        } while (host.returnResult());
        System.out.print(host.describe());
    }
}
