package listener;

/**
 * A verification code is asked for the phone.
 */
public interface PcodeListener {

    void onRequestPcode(String phone, int flag);
}
