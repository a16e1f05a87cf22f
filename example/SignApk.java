import com.android.apksig.util.Sign;

import java.io.File;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

// Signs an APK with the first key of a PKCS12 keystore: SignApk in.apk out.apk key.p12 PASSWORD signType
public class SignApk {

    public static void main(String[] args) throws Exception {
        char[] password = args[3].toCharArray();
        KeyStore keyStore = KeyStore.getInstance(new File(args[2]), password);
        String alias = keyStore.aliases().nextElement();
        boolean signed = Sign.sign(new File(args[0]), new File(args[1]), (PrivateKey) keyStore.getKey(alias, password),
                (X509Certificate) keyStore.getCertificate(alias), Integer.parseInt(args[4]));
        System.out.println(signed ? "signed " + args[1] : "signing failed");
    }
}
