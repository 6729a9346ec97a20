package com.renlarix.AdsManagement.Security;

/**
 * Stand-in for the app's hiding of its ad keys: it does not decode, and hands the stored value
 * back unchanged. The keys shipped in offline.json are opaque placeholders.
 */
public class Encryptor {

    /**
     * Returns the value as given, so null in gives null out.
     */
    public static String decrypt(String value) {
        return value;
    }
}
