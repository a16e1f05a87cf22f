/*
 * Tests that Sign.sign applies the APK signature schemes chosen by its signType and answers false
 * when signing fails. Each test goes through the sign helper, which signs with the key and
 * certificate stored under alias "key" in a PKCS12 classpath resource. Outputs are then checked
 * with ApkVerifier, and the TemporaryFolder rule holds every input and output file.
 */
package com.android.apksig.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.apksig.ApkVerifier;

import java.io.File;
import java.io.FileOutputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SignTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Returns Sign.sign's result unchanged, so tests can assert on it directly.
     */
    private boolean sign(File input, File output, int signType) throws Exception {
        char[] password = "password".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(getClass().getResourceAsStream("/key.p12"), password);
        return Sign.sign(input, output, (PrivateKey) keyStore.getKey("key", password),
                (X509Certificate) keyStore.getCertificate("key"), signType);
    }

    @Test
    public void signsWithTheSchemesOfSignType() throws Exception {
        File input = tmp.newFile("in.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(input))) {
            // An AndroidManifest.xml of one empty binary XML chunk
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(new byte[] {3, 0, 8, 0, 8, 0, 0, 0});
        }
        // The schemes expected for signType 0 (any unknown value) to 6
        String[] schemes = {"12", "1", "2", "3", "123", "23", "13"};
        for (int signType = 0; signType < schemes.length; signType++) {
            File output = new File(tmp.getRoot(), signType + ".apk");
            assertTrue(sign(input, output, signType));
            ApkVerifier.Result result = new ApkVerifier.Builder(output).setMinCheckedPlatformVersion(14).build().verify();
            // Scheme digits are appended in the fixed order 1, 2, 3, so signType 6 yields "13"
            // when v1 and v3 verify and v2 does not.
            assertEquals("signType " + signType, schemes[signType], (result.isVerifiedUsingV1Scheme() ? "1" : "")
                    + (result.isVerifiedUsingV2Scheme() ? "2" : "") + (result.isVerifiedUsingV3Scheme() ? "3" : ""));
        }
    }

    @Test
    public void answersFalseForInputThatIsNotAnApk() throws Exception {
        File input = tmp.newFile("in.txt");
        // The input is the empty file newFile creates; signType 4 expects all three schemes above,
        // so false here stems from the input.
        assertFalse(sign(input, new File(tmp.getRoot(), "out.apk"), 4));
    }
}
