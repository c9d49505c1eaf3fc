/*
 * String names shared by the request builders and parsers so that each name is spelled once. The
 * JSON keys must match the server's field names exactly, because a wrong spelling still compiles
 * and simply sends or reads a missing field. Extra, argument and preference keys only have to
 * agree between the code that writes them and the code that reads them back, which is why odd
 * spellings such as frorm stay unchanged. The values group holds fixed text the screens compare
 * against or display. None of these strings are ever built at runtime, and each one is used
 * wherever its name appears.
 */
package com.mivarix.mfadvisor.Config;

/**
 * Keys of the server's JSON, of extras and preferences, and fixed display values.
 */
public class Constants {

    // JSON keys
    public static final String token = "token";
    public static final String username = "username";
    /**
     * Holds the current password in the change-password request, with the new one under
     * newpassword.
     */
    public static final String password = "password";
    public static final String newpassword = "newpassword";
    public static final String code = "code";
    public static final String device_type = "device_type";
    public static final String timezone = "timezone";
    /**
     * Responses use 1 here for success, and callers such as ChangePasswordFragment check
     * getInt(success) == 1.
     */
    public static final String success = "success";
    /**
     * Carries the server's text in responses. In push data, the field with this name holds the
     * inner JSON as a string.
     */
    public static final String message = "message";
    /**
     * Read from the inner push JSON for the notification title, which falls back to the app name
     * when it is absent.
     */
    public static final String title = "title";
    public static final String data = "data";
    public static final String name = "name";
    public static final String firstname = "firstname";
    public static final String middlename = "middlename";
    public static final String lastname = "lastname";
    public static final String contactno = "contactno";
    public static final String addressline1 = "addressline1";
    public static final String addressline2 = "addressline2";
    public static final String dob = "dob";
    public static final String gender = "gender";
    public static final String country = "country";
    public static final String state = "state";
    public static final String city = "city";
    public static final String countryid = "countryid";
    public static final String stateid = "stateid";
    public static final String isverified = "isverified";
    public static final String userpackageid = "userpackageid";
    public static final String packageid = "packageid";
    public static final String startdate = "startdate";
    public static final String payment = "payment";
    public static final String paymentrole = "paymentrole";
    public static final String paymentroleid = "paymentroleid";
    public static final String paymentid = "paymentid";
    public static final String paymentcode = "paymentcode";
    public static final String comment = "comment";
    public static final String amount = "amount";
    public static final String insertupdate = "insertupdate";
    public static final String searchmessage = "searchmessage";
    public static final String key = "key";
    public static final String from = "from";
    public static final String date = "date";
    public static final String isread = "isread";
    public static final String isbroadcast = "isbroadcast";
    public static final String agentflag = "agentflag";
    public static final String myprofileimage = "myprofileimage";
    public static final String actype = "actype";
    public static final String bankacno = "bankacno";
    public static final String bankname = "bankname";
    public static final String ifsc = "ifsc";
    public static final String branch = "branch";
    public static final String companydocuments = "companydocuments";

    // extras, arguments and preferences
    public static final String frorm = "frorm";
    /**
     * Intent extra holding the whole push data as JSON text, used both in the broadcast and in the
     * notification's relaunch intent.
     */
    public static final String notificationdata = "notificationdata";
    public static final String payment_method = "payment_method";
    public static final String isLogin = "isLogin";
    /**
     * Preference key whose value is the serialised LoginResponse that getloginresponse reads.
     */
    public static final String user = "user";
    public static final String userpackagedata = "userpackagedata";

    // values
    public static final String Android = "Android";
    /**
     * A single slash, used as a literal character.
     */
    public static final String rightslace = "/";
    public static final String agent = "Advisor";
    public static final String oneplash = "1+";
    public static final String Amount = "Amount";
    public static final String female = "Female";
    // the server's greeting frame on a new chat socket
    public static final String firstmessage = "Welcome to the advisory chat";
}
