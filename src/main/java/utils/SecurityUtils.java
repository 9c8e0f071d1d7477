/*
 * Signs a message by hashing its UTF-8 bytes followed by CHAVE_HASH with SHA-512, Base64-encoding
 * the digest, and removing every "+" and "&". A verifier must strip the same characters to
 * compare.
 */
package utils;

import java.security.MessageDigest;

import net.iharder.Base64;

public class SecurityUtils {

    private static final String CHAVE_HASH = "CHAVE_HASH_PLACEHOLDER";

    public static final String assine(
            String mensagem
    ) throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA-512");
        md.update(mensagem.getBytes("UTF-8"));
        md.update(CHAVE_HASH.getBytes("UTF-8"));
        byte[] bytesAssinados = Base64.encodeBytesToBytes(md.digest());

        String assinaturaAntes = new String(bytesAssinados, "UTF-8");
        String assinatura = assinaturaAntes.replace("+", "");
        assinatura = assinatura.replace("&", "");

        return assinatura;
    }

}
