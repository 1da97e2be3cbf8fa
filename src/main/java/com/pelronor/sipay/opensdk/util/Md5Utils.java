/*
 * Produces the MD5 digest of a string as lowercase hex, two characters per digest byte and 32 in
 * all, and returns null on any error.
 */
package com.pelronor.sipay.opensdk.util;

import android.text.TextUtils;

import java.security.MessageDigest;

public class Md5Utils {

  private final static String[] hexDigits = { "0", "1", "2", "3", "4",
          "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f" };

  /**
  * 把单个字节转换为两位16进制字串
  */
  private static String byteToHex(byte b) {
        
      int n = b;
      if (n < 0)
          n = 256 + n;
      int d1 = n / 16;
      int d2 = n % 16;
      return hexDigits[d1] + hexDigits[d2];
  }
  
  /**
  * 将输入字符串进行MD5加密并返回16进制字串，出错时返回null
  *
  * @param origin 输入字符串
  * @param charsetname 为空时使用平台默认编码，非空时按该名称取字节
  *
  * @return 加密后字符串
  */
  public static String md5(String origin,String charsetname){
    String resultString = null;
    try{
      // A null origin or an unknown charset name throws inside the try, and both cases end in a
      // null result.
      resultString=new String(origin);
      MessageDigest md = MessageDigest.getInstance("MD5");
      if (TextUtils.isEmpty(charsetname))
        resultString=bytesToHex(md.digest(resultString.getBytes()));
      else
        resultString=bytesToHex(md.digest(resultString.getBytes(charsetname)));
    }catch (Exception exception){
      resultString = null;
    }
    return resultString;                
  }

  /*
  * 转换字节数组为16进制字串
  * @param bytes 字节数组
  * @return 16进制字串
  */
  private static String bytesToHex(byte[] bytes) {
    StringBuffer buffer=new StringBuffer();
    for(int i = 0; i < bytes.length; ++i) {                 
      buffer.append(byteToHex(bytes[i]));
    }
    return buffer.toString();
  }
}
