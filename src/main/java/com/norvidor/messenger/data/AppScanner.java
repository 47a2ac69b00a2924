/*
 * Finds which packages from a fixed list of messenger package names are installed and returns them
 * as AppInfo objects. loadInstalledMessengers runs the lookup on a new background thread, builds
 * each AppInfo through AppInfo.fromPackage, and posts the finished list to the callback through a
 * Handler. The context is held only weakly, so a caller that is collected while the scan runs
 * stops the scan and gets no callback. The results keep the order of KNOWN_MESSENGER_PACKAGES and
 * are not sorted.
 */
package com.norvidor.messenger.data;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.norvidor.messenger.model.AppInfo;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

/**
 * Load messenger applications for preparation.
 *
 * @see AppLoader
 */
public class AppScanner implements AppLoader {

    /**
     * Package names of known messenger apps.
     */
    private static final String[] KNOWN_MESSENGER_PACKAGES = {
            "om.google.android.apps.fireball",
            "im.allo",
            "com.google.android.apps.tachyon",
            "om.glidetalk.glideapp",
            "com.android.mms",
            "com.android.email",
            "com.android.sms",
            "com.sec.chaton",
            "com.google.android.gm",
            "com.jb.gosms",
            "com.jb.gosms.aemoji",
            "com.jb.gosmspro.theme.go",
            "com.jb.gosms.plugin.gochat",
            "com.google.android.talk",
            "com.facebook.katana",
            "com.facebook.orca",
            "com.google.android.apps.messaging",
            "com.whatsapp",
            "com.aleskovacic.messenger",
            "org.telegram.messenger",
            "com.snapchat.android",
            "com.woow.talk",
            "com.bsb.hike",
            "com.imo.android.imoim",
            "com.kakao.talk",
            "jp.naver.line.android",
            "com.yahoo.mobile.client.android.im",
            "com.nimbuzz",
            "kik.android",
            "com.instanza.baba",
            "com.sgiggle.production",
            "com.icq.mobile.client",
            "ru.mail",
            "org.telegram.messenger.erick",
            "com.bbm",
            "com.skype.raider",
            "com.viber.voip",
            "com.tencent.mm",
            "com.igg.android.linkmessenger",
            "com.calea.echo",
            "org.thoughtcrime.securesms",
            "com.truecaller.messenger",
            "ironroad.vms",
            "org.telegram.plus",
            "com.xiaomi.channel",
            "org.kontalk",
            "com.gmessenger.gmessenger",
            "com.invi.android",
            "org.getgemsmessenger.app",
            "com.halici.pyramid",
            "com.smartvia.match_chn",
            "ms.blabber.messenger",
            "de.shapeservices.impluslite",
            "com.clipdis.clipdisformessenger",
            "com.vapc.squre",
            "com.upwork.android",
            "dev.de.dpag.simsme",
            "com.path.paperboy",
            "im.fsn.messenger",
            "com.ansa.messenger",
            "com.reelmessenger",
            "com.turkcell.bip",
            "kr.co.tictocplus",
            "com.learnanything.classmessenger",
            "com.keechat.client",
            "com.appredeem.smugchat",
            "ch.threema.app",
            "com.invi.messenger",
            "com.viettel.mocha.app",
            "com.vipole.client",
            "com.zohib.android",
            "org.apache.android.xmpp",
            "com.me.xapp.product.xface",
            "com.hipchat",
            "com.getflow.messengeree",
            "com.fourtalk.im",
            "com.abewy.android.apps.klyph.messenger",
            "com.liquable.nemo",
            "sg.bigo",
            "lifeisbetteron.com",
            "com.jott.android.jottmessenger",
            "com.unearby.sayhi",
            "com.myyearbook.m",
            "com.jnj.mocospace.android",
            "net.lovoo.android",
            "com.badoo.mobile",
            "com.voyager.babble",
            "im.dasher",
            "com.gowiper.android",
            "com.moez.QKSMS",
            "com.hejjo.app",
            "com.omtech.uandme",
            "com.cyberlink.U",
            "ru.st1ng.vk",
            "com.chikka.gero",
            "com.textmeinc.textme",
            "free.text.sms",
            "com.mplusapp",
            "com.palringo.android",
            "co.inbox.messenger",
            "com.glidetalk.glideapp",
            "com.rounds.android",
            "com.catfiz",
            "air.com.bilye.b_messenger_lite",
            "com.voxofon",
            "com.oovoo",
            "com.tuenti.messenger",
            "com.litebig.messenger",
            "mic.messenger.im",
            "com.rokoroku.lolmessengerv2",
            "com.azarlive.android",
            "com.beetalk",
            "com.minus.android",
            "com.chopchat.mobile",
            "com.tencent.mobileqqi",
            "com.alibaba.android.rimet",
            "com.hellochat.android",
            "com.tencent.tim"
    };

    /**
     * The Handler is created with no looper argument, so it binds to the looper of the thread that
     * constructs this scanner. Building the scanner on the main thread is what makes the callback
     * run there, as LoadCallback expects.
     */
    private Handler mainHandler = new Handler();

    /**
     * @param pkgName 包名
     * @return 装包了没？
     */
    private static boolean isInstalled(Context context, String pkgName) {
        // getPackageInfo throws for a package that is not installed, so reaching the return with
        // null means the package is absent; flags 0 asks for no extra details.
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // An absent package is the common case for this list, so each missing name logs a
            // stack trace and the method returns false.
            e.printStackTrace();
        }
        return packageInfo != null;
    }

    /**
     * Load installed applications in a new thread
     *
     * @param context     runtime context of the app
     * @param callback    defined callback
     */
    public void loadInstalledMessengers(final Context context, final LoadCallback callback) {
        // The background thread holds only this weak reference, so it does not keep an activity
        // alive for the length of the scan.
        final WeakReference<Context> contextRef = new WeakReference<>(context);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The list is built only on the background thread and handed to the main thread
                // once, after the loop finishes, so no two threads touch it at the same time.
                final LinkedList<AppInfo> appInfos = new LinkedList<>();
                for (String pkg : KNOWN_MESSENGER_PACKAGES) {
                    // A caller that was collected gets no result: the scan ends here.
                    Context context = contextRef.get();
                    if (context == null) {
                        return;
                    }
                    // Each installed package is queried twice: once here and again inside
                    // fromPackage.
                    if (isInstalled(context, pkg)) {
                        appInfos.add(AppInfo.fromPackage(context, pkg));
                    }
                }
                // The callback is strongly referenced, so it is still posted even if the context
                // becomes unreachable after the final loop check.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onAppsLoaded(appInfos);
                    }
                });
            }
        }).start();
    }

}
