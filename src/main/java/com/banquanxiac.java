/*
 * Puts a gate screen in front of a target activity whose class name is read from the asset "act".
 * With a network, onCreate starts a background fetch of a JSON config from the address in the
 * asset "url". Without a network it forwards at once. applyConfig then either forwards or fills
 * the fields and shows three configurable buttons, inflated from an asset layout. Each button
 * opens a group link, opens a URL, or runs a share flow counted against shareLimit. Flag and done
 * files in the external cache carry the gate's state across launches, and start() finishes this
 * activity after launching the target.
 */
package com;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class banquanxiac extends Activity {
    private static String gateUrl;
    TextView hint, one, two, three;

    ViewGroup viewGroup;
    LinearLayout onebtn, twobtn, threebtn;
    /**
     * flagFile is created by the share button when neverShow is set. doneFile is created once
     * every required share has been sent.
     */
    static File flagFile, doneFile;
    View view;
    JSONObject jsonObject;
    /**
     * These are static, so they outlive a recreated instance within the same process. A new
     * process starts them at false, null and 0 again.
     */
    static boolean neverShow, doneFileExists, shareEnabled;
    static String shareMsg, activityClassName;
    static String oneText, twoText, threeText, topText, bottomText;
    String oneLink, twoLink, threeLink;
    String oneGroup, twoGroup, threeGroup;
    /**
     * The type values come from the config. dispatchAction treats 1 as a group link, 2 as sharing
     * and 3 as a URL.
     */
    int oneType, twoType, threeType;
    /**
     * shareCount is counted in memory only. Restarting the process before reaching shareLimit
     * starts the count again at 0.
     */
    static int shareCount, shareLimit;
    boolean oneVisible, twoVisible, threeVisible;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before any content view is set, so it comes right after
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        GradientDrawable gd = new GradientDrawable();
        // A fully transparent window background, since the alpha byte is 0x00, means nothing is
        // painted until a layout is set.
        gd.setColor(0x00000000);
        getWindow().setBackgroundDrawable(gd);
        // Both assets are read before the network check, because the offline branch calls start(),
        // which needs activityClassName.
        gateUrl = readAssetUrl();
        activityClassName = readAssetActivityName();
        ConnectivityManager cm = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, so both tests are
        // needed before the fetch is tried.
        if (ni != null && ni.isAvailable()) {
            fetchConfig();
            // This runs on the UI thread while the fetch thread is already running. System.exit
            // there ends that thread as well.
            exitIfVpn();
            flagFile = new File(getExternalCacheDir() + "/zxcs");
            doneFile = new File(getExternalCacheDir() + "/sss");
            doneFileExists = doneFile.exists();
            // With the share done, the flag file forwards here, before the response. Whether a
            // share is still owed is known only from the config, so applyConfig decides the rest.
            if (flagFile.exists()) {
                if (doneFileExists) {
                    start();
                }
            }
            setFinishOnTouchOutside(false);//当触摸窗口外面的时候不销毁
        } else {
            start();
        }
    }
    /**
     * 读取assets目录里面的act文件，获取要启动的Activity类名
     */
    private String readAssetActivityName() {
        // Lines are joined with no separator, so a trailing newline is dropped. For example,
        // "com.x.Main\n" is read as "com.x.Main". An IOException gives null.
        InputStream is = null;
        BufferedReader bufferedReader = null;
        try {
            is = getAssets().open("act");
            bufferedReader = new BufferedReader(new InputStreamReader(is));
            String line = null;
            StringBuffer stringBuffer = new StringBuffer();
            while ((line = bufferedReader.readLine()) != null) {
                stringBuffer.append(line);
            }
            is.close();
            bufferedReader.close();
            return stringBuffer.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private String readAssetUrl() {
        // Uses the same line-joining read as the activity-name asset. The result is the address
        // that fetchConfig opens.
        InputStream is = null;
        BufferedReader bufferedReader = null;
        try {
            is = getAssets().open("url");
            bufferedReader = new BufferedReader(new InputStreamReader(is));
            String line = null;
            StringBuffer stringBuffer = new StringBuffer();
            while ((line = bufferedReader.readLine()) != null) {
                stringBuffer.append(line);
            }
            is.close();
            bufferedReader.close();
            return stringBuffer.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 判断是否在使用vpn软件上网，使用vpn软件了直接退出app
     */
    private static void exitIfVpn() {
        Enumeration<NetworkInterface> interfaces = null;
        try {
            interfaces = NetworkInterface.getNetworkInterfaces();
        } catch (SocketException e) {
            e.printStackTrace();
        }
        List<NetworkInterface> localNi = Collections
                .list(interfaces);
        // Only interfaces that are up and have at least one address are checked. Names must match
        // exactly, so "tun1" does not trigger an exit.
        for (NetworkInterface ni : localNi) {
            try {
                if (ni.isUp() && ni.getInterfaceAddresses().size() != 0) {
                    if ("tun0".equals(ni.getName()) || "ppp0".equals(ni.getName())) {
                        // System.exit ends the whole process, not just this activity.
                        System.exit(0);
                    }
                }
            } catch (SocketException e) {
                e.printStackTrace();
            }
        }


    }


    /**
     * 配置并显示主页面，到了此处就代表该显示主页面了
     */
    private void showGateLayout() {
        viewGroup = new LinearLayout(this);
        // Because viewGroup is passed as the root, the inflated tree is attached to it and inflate
        // returns viewGroup. The tag lookups below therefore search the whole layout.
        view = LayoutInflater.from(this).inflate(openLayoutParser(), viewGroup);
        GradientDrawable gd = new GradientDrawable();
        // The value is ARGB: alpha 0x7E makes a half-transparent grey. The corners round at radius
        // 90 and a 1-pixel white border is drawn.
        gd.setColor(0x7E808284);
        gd.setCornerRadius(90);
        gd.setStroke(1, 0xffffffff);
        // The image turns about its own centre. It makes one full turn over 2000 ms and does not
        // repeat.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(2000);
        // Each tag must exist in the asset layout. A missing tag gives null, and the first call on
        // that view throws.
        ImageView imageView = (ImageView) view.findViewWithTag("img");
        TextView top = (TextView) view.findViewWithTag("top");
        TextView bottom = (TextView) view.findViewWithTag("bottom");
        hint = (TextView) view.findViewWithTag("hint");
        one = (TextView) view.findViewWithTag("one");
        two = (TextView) view.findViewWithTag("two");
        three = (TextView) view.findViewWithTag("three");
        onebtn = (LinearLayout) view.findViewWithTag("onebtn");
        twobtn = (LinearLayout) view.findViewWithTag("twobtn");
        threebtn = (LinearLayout) view.findViewWithTag("threebtn");

        // This must come after the button lookups, because it hides onebtn, twobtn and threebtn
        // directly.
        updateButtonVisibility();

        onebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClicked(1);
            }
        });
        twobtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClicked(2);
            }
        });
        threebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClicked(3);
            }
        });
        LinearLayout bottomlayout = (LinearLayout) view.findViewWithTag("bottomlayout");
        // Everything up to setContentView depends on the asset "img" opening. An IOException skips
        // the texts, the animation and setContentView.
        try {
            InputStream open = getAssets().open("img");
            Bitmap bitmap = BitmapFactory.decodeStream(open);
            open.close();
            imageView.setImageBitmap(bitmap);
            bottomlayout.setBackground(gd);
            top.setText(topText);
            bottom.setText(bottomText);
            one.setText(oneText);
            two.setText(twoText);
            three.setText(threeText);
            // When every share was already done on an earlier launch, the sharing button shows the
            // enter label from the start.
            if (doneFileExists) {//已完成分享时直接显示进入软件
                setEnterLabel();
            }
            imageView.startAnimation(rotateAnimation);
            setContentView(viewGroup);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void updateButtonVisibility() {
        // When hiding, view1 goes with button one and view2 goes with buttons two or three.
        View view1 = view.findViewWithTag("view1");
        View view2 = view.findViewWithTag("view2");
        if (!oneVisible) {
            onebtn.setVisibility(View.GONE);
            view1.setVisibility(View.GONE);
        }
        if (!twoVisible) {
            twobtn.setVisibility(View.GONE);
            view2.setVisibility(View.GONE);
        }
        if (!threeVisible) {
            threebtn.setVisibility(View.GONE);
            view2.setVisibility(View.GONE);
        }

        // When at most one button remains, both separators are hidden. For example, with only two
        // visible, the second clause holds and view1 and view2 are both hidden.
        if (((!oneVisible && !twoVisible) || (!oneVisible && !threeVisible) || (!twoVisible && !threeVisible))) {
            view1.setVisibility(View.GONE);
            view2.setVisibility(View.GONE);
        }
    }

    /**
     * The group code is appended as the final, unencoded query value. startActivity throws
     * ActivityNotFoundException if no installed app handles this scheme.
     */
    public void openQqLink(String group) {
        Intent intent = new Intent();                    //根据群聊跳转
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + group));
        startActivity(intent);
    }

    /**
     * Called for buttons of type 2. Each press sends one share until shareCount reaches
     * shareLimit. The press after that creates doneFile and forwards. With shareLimit 3, presses
     * one to three share and show counts 1, 2 and 3, and press four forwards. With shareLimit 0,
     * the first press forwards without sharing.
     */
    public void shareToQq() {
        if (neverShow) {
            try {
                // When neverShow is set, the flag file is created on every press. The next launch
                // then skips the gate, unless sharing is enabled and not yet done.
                flagFile.createNewFile();
                if (shareEnabled) {
                    //控制分享限制
                    if (!doneFileExists) {
                        if (shareCount < shareLimit) {
                            Intent share = new Intent(Intent.ACTION_SEND);
                            share.setType("text/plain");
                            share.putExtra(Intent.EXTRA_SUBJECT, "分享");
                            share.putExtra(Intent.EXTRA_TEXT, shareMsg);
                            share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // The explicit component targets one specific app. If that app is not
                            // installed, startActivity throws.
                            ComponentName comp = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
                            share.setComponent(comp);
                            startActivity(share);
                            // The count goes up once the share screen has been launched, whether
                            // or not the user completes the share there.
                            shareCount++;
                            hint.setText("你已分享" + String.valueOf(shareCount) + "次");
                            // Reaching the limit only relabels a button. Forwarding happens on the
                            // next press, through the else branch.
                            if (shareCount == shareLimit) {
                                setEnterLabel();
                            }
                        } else {//完成所有分享后进入主界面
                            doneFile.createNewFile();
                            start();
                        }
                    } else {
                        // When doneFile was found in onCreate, a press on a share-type button
                        // forwards straight away.
                        start();
                    }
                } else {
                    flagFile.createNewFile();
                    start();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

        } else {
            if (shareEnabled) {
                //控制分享限制
                if (!doneFileExists) {
                    if (shareCount < shareLimit) {
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("text/plain");
                        share.putExtra(Intent.EXTRA_SUBJECT, "分享");
                        share.putExtra(Intent.EXTRA_TEXT, shareMsg);
                        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ComponentName comp = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
                        share.setComponent(comp);
                        startActivity(share);
                        shareCount++;
                        hint.setText("你已分享" + String.valueOf(shareCount) + "次");
                        if (shareCount == shareLimit) {
                            setEnterLabel();
                        }
                    } else {//完成所有分享后进入主界面

                        try {
                            doneFile.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        start();
                    }
                } else {
                    start();
                }
            } else {
                start();
            }

        }

    }

    /**
     * Only the first button with type 2, checked in the order one, two, three, gets the label
     * 进入软件.
     */
    private void setEnterLabel() {
        if (oneType == 2) {
            one.setText("进入软件");
        } else if (twoType == 2) {
            two.setText("进入软件");
        } else if (threeType == 2) {
            three.setText("进入软件");
        }

    }

    /**
     * The URL from the config is opened with ACTION_VIEW. startActivity throws if no app can
     * handle it.
     */
    public void openUrl(String url) {
        Intent intent = new Intent();
        intent.setData(Uri.parse(url));
        intent.setAction(Intent.ACTION_VIEW);
        startActivity(intent);
    }

    private XmlPullParser openLayoutParser() {
        XmlResourceParser parser = null;
        try {
            // A compiled XML layout is expected at this path inside the package. A failure returns
            // null, and then the inflate call in showGateLayout throws.
            parser = getAssets().openXmlResourceParser("assets/a");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return parser;
    }

    /**
     * finish is reached only after startActivity succeeds. On ClassNotFoundException the gate
     * stays on screen.
     */
    public void start() {
        Intent intent = new Intent();
        try {
            // The name must be fully qualified and belong to an activity declared for this app, or
            // startActivity throws.
            Class aClass = Class.forName(activityClassName);
            intent.setClass(this, aClass);
            startActivity(intent);
            finish();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

    }


    public void fetchConfig() {
        // The request runs on its own thread, because Android does not allow network calls on the
        // main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;

                try {
                    connection = (HttpURLConnection) new URL(gateUrl).openConnection();

                    connection.setRequestMethod("GET");

                    // Each timeout is 5000 ms, so a stalled server can delay the fallback start by
                    // about ten seconds.
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    InputStream inputStream = connection.getInputStream();

                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuffer stringBuffer = new StringBuffer();
                    String line = null;
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuffer.append(line);
                    }
                    // The status is checked only after the body is read. Non-2xx responses usually
                    // throw from getInputStream first. Without a config the target starts.
                    int responseCode = connection.getResponseCode();
                    if (responseCode == 200) {
                        applyConfig(stringBuffer.toString());
                    } else {
                        startOnUiThread();
                    }
                    inputStream.close();
                    bufferedReader.close();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    startOnUiThread();
                } catch (IOException e) {
                    e.printStackTrace();
                    startOnUiThread();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }

            }
        }).start();
    }

    /**
     * Starts the target on the UI thread, unless the gate has already forwarded.
     */
    private void startOnUiThread() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    start();
                }
            }
        });
    }
    /**
     * 将服务器上的配置和数据应用到app启动器上；要在界面上显示数据或者UI渲染，必须在ui线程
     * @param result 服务器返回的数据
     */
    private void applyConfig(final String result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The gate may already have forwarded in onCreate.
                if (isFinishing()) {
                    return;
                }
                try {
                    // The parsed object is kept in a field because loadConfigFields reads from it
                    // next.
                    jsonObject = new JSONObject(result);
                    boolean isOpen = jsonObject.getBoolean("isOpen");
                    // isOpen false skips the gate entirely, and so does the flag file unless a
                    // share is still owed. A missing isOpen key throws, and the target starts.
                    if (isOpen) {
                        loadConfigFields();
                        // shareEnabled here is the value just loaded. With sharing on, the gate
                        // shows even when the flag file exists.
                        if (flagFile.exists() && !shareEnabled) {
                            start();
                        } else {
                            showGateLayout();
                        }
                    } else {
                        start();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    start();
                }
            }
        });
    }

    /**
     * 解析json字段
     */
    private void loadConfigFields() {
        // Keys are read in order. The first missing key throws and stops the loading, so later
        // fields keep earlier values. For example, a missing "shareNum" leaves every type, link
        // and visibility field unset, and false visibility hides all three buttons.
        try {
            topText = jsonObject.getString("top");
            bottomText = jsonObject.getString("bottom");
            oneText = jsonObject.getString("one");
            twoText = jsonObject.getString("two");
            threeText = jsonObject.getString("three");
            // neverShow only decides whether the share button creates flagFile. That file is what
            // lets a later launch skip the gate.
            neverShow = jsonObject.getBoolean("isNeverShow");
            shareEnabled = jsonObject.getBoolean("isShare");
            shareMsg = jsonObject.getString("shareMsg");
            shareLimit = jsonObject.getInt("shareNum");
            oneType = jsonObject.getInt("oneType");
            twoType = jsonObject.getInt("twoType");
            threeType = jsonObject.getInt("threeType");
            oneLink = jsonObject.getString("oneLink");
            twoLink = jsonObject.getString("twoLink");
            threeLink = jsonObject.getString("threeLink");
            oneGroup = jsonObject.getString("oneGroup");
            twoGroup = jsonObject.getString("twoGroup");
            threeGroup = jsonObject.getString("threeGroup");
            oneVisible = jsonObject.getBoolean("oneVisible");
            twoVisible = jsonObject.getBoolean("twoVisible");
            threeVisible = jsonObject.getBoolean("threeVisible");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void dispatchAction(int type, String openurl, String openqq) {
        // A type other than 1, 2 or 3 makes the button do nothing.
        switch (type) {
            case 1:
                openQqLink(openqq);
                break;
            case 2:
                shareToQq();
                break;
            case 3:
                openUrl(openurl);
                break;
        }
    }

    private void onButtonClicked(int buttonIndex) {
        // Each index passes its own type, link and group fields together, so a button always uses
        // its own row of the config.
        if (buttonIndex == 1) {
            dispatchAction(oneType, oneLink, oneGroup);
        }
        if (buttonIndex == 2) {
            dispatchAction(twoType, twoLink, twoGroup);
        }
        if (buttonIndex == 3) {
            dispatchAction(threeType, threeLink, threeGroup);
        }
    }
}
