package com.mivarix.mfadvisor.Config;

/**
 * Where the app finds its backend. SERVER is the one setting: the host and first port of the
 * advisory server (here the stand-in of stubs/server on this machine). The HTTP API listens on
 * that port, the chat web socket on the next one, both over TLS: the login token and username
 * travel in every request and chat frame.
 */
public class MFAdvisoryConfig {

    public static final String HOST = "127.0.0.1";
    public static final int PORT = 9090;

    public static final String WEBURL = "https://" + HOST + ":" + PORT + "/advisory";
    // String.format(ChatUrl, userpackageid, username)
    public static final String ChatUrl = "wss://" + HOST + ":" + (PORT + 1) + "/advisory/AppChatController/%s/%s";

    public static final String LoginURL = "/ApiLogin";
    public static final String LogoutURL = "/ApiLogout";
    public static final String ApiCheckVersion = "/ApiCheckVersion";
    public static final String ApiCountry = "/ApiCountry";
    public static final String ApiState = "/ApiState";
    public static final String ApiCity = "/ApiCity";
    public static final String ApiUserName = "/ApiUserName";
    public static final String ApiRegister = "/ApiRegister";
    public static final String ApiForgetPassword = "/ApiForgetPassword";
    public static final String ApiVerifyResetcode = "/ApiVerifyResetcode";
    public static final String ApiResetPassword = "/ApiResetPassword";
    public static final String Apigetdailylevelandfreetips = "/Apigetdailylevelandfreetips";
    public static final String Apicompanyinfo = "/Apicompanyinfo";
    public static final String ApiPackage = "/ApiPackage";
    public static final String Apicheckpackageforuser = "/Apicheckpackageforuser";
    public static final String ApiBuyUserPackage = "/ApiBuyUserPackage";
    public static final String ApiPaymentRole = "/ApiPaymentRole";
    public static final String ApigetUserPackage = "/ApigetUserPackage";
    public static final String ApigetUserPackagePayment = "/ApigetUserPackagePayment";
    public static final String ApiCancelUserPackage = "/ApiCancelUserPackage";
    public static final String ApigetUserMessage = "/ApigetUserMessage";
    public static final String ApigetUserSearchMessage = "/ApigetUserSearchMessage";
    public static final String ApiMessageRead = "/ApiMessageRead";
    public static final String ApiUpdateMyProfile = "/ApiUpdateMyProfile";
    public static final String ApiPaymentFile = "/ApiPaymentFile";
    public static final String ApiProfileImage = "/ApiProfileImage";
    public static final String ApiMyProfile = "/ApiMyProfile";
    public static final String ApiChangePassword = "/ApiChangePassword";
    public static final String PrivacyPolicyURL = "/privacypolicy.html";
}
