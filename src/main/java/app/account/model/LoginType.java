package app.account.model;

/**
 * What a login request does: sign in by phone code or by password, verify a code for a forgotten
 * password, change the password, bind a phone to the account, or verify the phone of an account
 * that must be bound first.
 */
public enum LoginType {
    PhoneCode,
    Password,
    Forget,
    ChangePwd,
    BundPhone,
    NeedBindPhone
}
