/* Stand-in for the LISA host (see README): only what this plug-in calls, written from its callers. */
package com.itko.lisa.utils.ssl;

import com.itko.lisa.test.TestExec;
import com.itko.util.StrUtil;

import java.io.File;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class VSESSLContext {
	/** An SSLContext whose keys and trusted certificates come from the keystore file; the JDK's default without one. */
	public static SSLContext getSSLContext(TestExec testExec, String file, String password) {
		try {
			if (StrUtil.isEmpty(file)) {
				return SSLContext.getDefault();
			}
			char[] pw = password == null ? null : password.toCharArray();
			KeyStore keyStore = KeyStore.getInstance(new File(testExec.parseInState(file)), pw);
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keyStore, pw);
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(keyStore);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
			return context;
		} catch (Exception e) {
			throw new IllegalStateException("Can't use keystore " + file + ": " + e.getMessage(), e);
		}
	}
}
