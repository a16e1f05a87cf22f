/*
 * Signs an APK with a single private key and certificate through the apksig ApkSigner builder,
 * using an integer code to pick which of the v1, v2 and v3 signature schemes to apply. The one
 * static method builds a signer configuration, sets the input and output files, and returns a
 * boolean instead of throwing when signing fails.
 */
package com.android.apksig.util;

import com.android.apksig.ApkSigner;
import com.android.apksig.ApkSigner.SignerConfig;

import java.io.File;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

public class Sign {

    public static boolean sign(File signInput, File signOutput, PrivateKey privateKey, X509Certificate x509certificate, int signType) {
        List<X509Certificate> listCert = new ArrayList<X509Certificate>();
        listCert.add(x509certificate);
        // The certificate chain holds only the given certificate, under the fixed signer name
        // CERT.
        SignerConfig.Builder signBuilder = new SignerConfig.Builder("CERT", privateKey, listCert);
        SignerConfig config = signBuilder.build();
        List<SignerConfig> listConfig = new ArrayList<SignerConfig>();
        listConfig.add(config);
        ApkSigner.Builder builder = new ApkSigner.Builder(listConfig);
        builder.setInputApk(signInput);
        builder.setOutputApk(signOutput);
        builder.setCreatedBy("NP");
        // This fixes the minimum SDK level at 14 for every call, whatever the APK itself declares.
        builder.setMinSdkVersion(14);
        // Signature scheme selection: any unknown value falls back to v1 + v2
        switch (signType) {
            // Codes 1 to 3 each enable exactly one scheme, v1, v2 or v3, in that order.
            case 1: {
                builder.setV1SigningEnabled(true);
                builder.setV2SigningEnabled(false);
                builder.setV3SigningEnabled(false);
                break;
            }
            case 2: {
                builder.setV1SigningEnabled(false);
                builder.setV2SigningEnabled(true);
                builder.setV3SigningEnabled(false);
                break;
            }
            case 3: {
                builder.setV1SigningEnabled(false);
                builder.setV2SigningEnabled(false);
                builder.setV3SigningEnabled(true);
                break;
            }
            // Codes 4 to 6 combine schemes: 4 enables all three, 5 enables v2 and v3, and 6
            // enables v1 and v3. For example, 0 or 7 reaches the default.
            case 4: {
                builder.setV1SigningEnabled(true);
                builder.setV2SigningEnabled(true);
                builder.setV3SigningEnabled(true);
                break;
            }
            case 5: {
                builder.setV1SigningEnabled(false);
                builder.setV2SigningEnabled(true);
                builder.setV3SigningEnabled(true);
                break;
            }
            case 6: {
                builder.setV1SigningEnabled(true);
                builder.setV2SigningEnabled(false);
                builder.setV3SigningEnabled(true);
                break;
            }
            default: {
                builder.setV1SigningEnabled(true);
                builder.setV2SigningEnabled(true);
                builder.setV3SigningEnabled(false);
                break;
            }
        }
        ApkSigner signer = builder.build();
        // Any exception thrown while signing becomes false, so the caller gets no cause.
        try {
            signer.sign();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
