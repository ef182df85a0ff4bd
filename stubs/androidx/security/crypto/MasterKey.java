/*
 * Stand-in for androidx.security.crypto.MasterKey (README): the real one lives in the Android keystore,
 * which this host lacks. It only names the key that EncryptedSharedPreferences is opened with.
 */
package androidx.security.crypto;

import android.content.Context;

public final class MasterKey {
    public enum KeyScheme { AES256_GCM }

    private final KeyScheme keyScheme;

    private MasterKey(KeyScheme keyScheme) {
        this.keyScheme = keyScheme;
    }

    @Override
    public String toString() {
        return "MasterKey{" + keyScheme + "}";
    }

    public static final class Builder {
        private KeyScheme keyScheme = KeyScheme.AES256_GCM;

        public Builder(Context context) {
        }

        public Builder setKeyScheme(KeyScheme keyScheme) {
            this.keyScheme = keyScheme;
            return this;
        }

        public MasterKey build() {
            return new MasterKey(keyScheme);
        }
    }
}
