/*
 * Passes the stage input through an RsaEncryptor and hands the result to the next stage; any of
 * the declared crypto or IO exceptions escapes transform and aborts the whole process call.
 */
package com.amap.apis.utils.core.statistics.datastrategy;

import com.amap.apis.utils.core.encrypt.Encryptor;
import com.amap.apis.utils.core.encrypt.RsaEncryptor;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class EncryptRsaDataStrategy extends UpdateDataStrategy {
	/**
	 * One encryptor instance per stage, reused on every process call.
	 */
	private Encryptor encryptor = new RsaEncryptor();

	public EncryptRsaDataStrategy() {
	}

	public EncryptRsaDataStrategy(UpdateDataStrategy next) {
		super(next);
	}

	@Override
	protected byte[] transform(byte[] data)
			throws CertificateException, NoSuchAlgorithmException, IOException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException, InvalidKeyException, InvalidKeySpecException {
		return encryptor.encrypt(data);
	}
}
