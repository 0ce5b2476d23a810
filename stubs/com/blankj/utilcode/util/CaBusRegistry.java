// Stands in for blankj's bus Gradle plugin, which registers each @BusUtils.Bus method under its tag at build time.
package com.blankj.utilcode.util;

public final class CaBusRegistry {
    private static final String APP = "com.mitara.pro_constellation.";
    private static boolean done;

    private CaBusRegistry() {
    }

    /**
     * Nothing is registered until this is called, and later calls do nothing. The code the plugin
     * injects into BusUtils registers its buses without any call from the app.
     */
    public static synchronized void registerAll() {
        if (done) return;
        done = true;
        bus("pay_suce", "ui.caactivity.camine.wallet.PurseActivity", "onPaySuccess", "", "");
        bus("ailplay_auth", "ui.caactivity.camine.wallet.PurseActivity", "onPayAuth", "java.lang.String", "auth_code");
        bus("user_role_switch", "ui.caactivity.cafragment.rank.HomeRankFragment", "onChangeRole", "", "");
        bus("user_role_switch", "ui.caactivity.cafragment.CaMineFragment", "onChangeRole", "", "");
        bus("user_role_switch", "ui.caactivity.cafragment.CaContactsFragment", "onChangeTab", "", "");
        bus("user_audit_info", "ui.caactivity.cafragment.CaMineFragment", "onAuditInfoSuc", "", "");
        bus("call_bus", "ui.caactivity.live.VoiceCallActivity", "onBusCall", "java.lang.String", "state");
        bus("call_bus", "ui.caactivity.live.VideoCallActivity", "onBusCall", "java.lang.String", "state");
        bus("ref_diamonds", "ui.caactivity.live.VoiceCallActivity", "onRefDiamonds", "java.lang.String", "balance");
        bus("ref_diamonds", "ui.caactivity.live.VideoCallActivity", "onRefDiamonds", "java.lang.String", "balance");
        bus("call_invitation", "ui.caactivity.live.VoiceCallActivity", "onBusNettyMsg", "java.lang.String", "state");
        bus("call_invitation", "ui.caactivity.live.VideoCallActivity", "onBusNettyMsg", "java.lang.String", "state");
        bus("ref_unread", "ui.caactivity.cafragment.CaMainFragment", "onRefUnread", "", "");
        bus("ref_location_msg", "chat_im.business.session.fragment.ImMessageFragmentIm", "onRefLocationMsg",
                "com.netease.nimlib.sdk.msg.model.IMMessage", "message");
    }

    private static void bus(String tag, String className, String funName, String paramType, String paramName) {
        BusUtils.registerBus4Test(tag, APP + className, funName, paramType, paramName, false, "POSTING", 0);
    }
}
