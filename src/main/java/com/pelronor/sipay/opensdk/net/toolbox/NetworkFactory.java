package com.pelronor.sipay.opensdk.net.toolbox;

import android.content.Context;

import com.pelronor.sipay.opensdk.net.RequestQueue;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/** Utility methods for easy initialization of a request queue. */
public class NetworkFactory {  
    
    /** Name of the cache directory */
    private static final String CACHE_DIR = "volley";
	
    /**
     * Creates a default instance of the worker pool and calls
     * {@link RequestQueue#start()} on it.
     * @param context to retrieve the application info
     * @return A started {@link RequestQueue} instance.
     */
	public static RequestQueue newRequestQueue(Context context) {
		return newRequestQueue(context, null);
	}
	
    /**
     * Creates a default instance of the worker pool and calls
     * {@link RequestQueue#start()} on it.
     * @param context to retrieve the application info
     * @param stack http stack instance
     * @return A started {@link RequestQueue} instance.
     */
    public static RequestQueue newRequestQueue(Context context, HttpStack stack) {
    	File cacheDir = new File(context.getCacheDir(), CACHE_DIR);
        
        if(stack == null) {
            stack = new DefaultHttpStack(null, null);
        }
        
        BasicNetwork network = new BasicNetwork(stack, context);
        RequestQueue queue = new RequestQueue(new DiskCache(cacheDir), network);
        queue.start();
        
        return queue;
    }
    
    protected static SSLSocketFactory createSslSocketFactory(InputStream inputStream) throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        BufferedInputStream bis = new BufferedInputStream(inputStream);
        Certificate ca = null;
        try {
            ca = cf.generateCertificate(bis);
            System.out.println("ca=" + ((X509Certificate) ca).getSubjectDN());
        } finally {
            bis.close();
        }
        // Create a KeyStore containing our trusted CAs
        String keyStoreType = KeyStore.getDefaultType();
        KeyStore keyStore = KeyStore.getInstance(keyStoreType);
        keyStore.load(null, null);
        keyStore.setCertificateEntry("ca", ca);

        // Create a TrustManager that trusts the CAs in our KeyStore
        String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
        tmf.init(keyStore);

        // Create an SSLContext that uses our TrustManager
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, tmf.getTrustManagers(), null);

        return context.getSocketFactory();
    }
    
    protected static SSLSocketFactory createSslSocketFactoryFromAsset(Context context ) {
		SSLSocketFactory sf = null;
    	try {
        	InputStream is = context.getAssets().open("server.cer");
        	sf = createSslSocketFactory(is);

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return sf;
	}
}
