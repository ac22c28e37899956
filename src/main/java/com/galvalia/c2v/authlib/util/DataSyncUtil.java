/*
 * Sends SOAP requests through ksoap2 and reads local files into memory. getWebServiceData picks
 * the HTTPS or plain HTTP variant from the DTO's web service type. Both variants build a
 * SoapObject from the namespace and method name, add every map entry as a parameter, and wrap it
 * in an envelope. They then call the service and return the response as a string, or "0" when the
 * response is null. getBytes loads a whole file and returns null instead of throwing when it
 * cannot be read.
 */
package com.galvalia.c2v.authlib.util;

import com.galvalia.c2v.authlib.dto.HttpInDto;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Map;
import java.util.Set;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.ksoap2.transport.HttpsTransportSE;

/**
 * データ送受信_ユーティリティ
 *
 * @ClassName  : DataSyncUtil.java
 */
public class DataSyncUtil {
    /**
     * データを送受信
     *
     * @param http
     * @param property
     * @return
     * @throws Exception
     */
    public static String getWebServiceData(HttpInDto http, Map<String, Object> property) throws Exception {
        // Only a value that Utilities.isEqual matches with "https" takes the HTTPS path; every
        // other type, including an unset one, goes over plain HTTP.
        return Utilities.isEqual ("https", http.getWebServiceType ()) ? getWebServiceDataByHttps (http,
                property) : getWebServiceDataByHttp (http, property);
    }

    /**
     * Httpプロトクルでデータを取得する
     *
     * @param http
     * @param property
     * @return
     * @throws Exception
     */
    public static String getWebServiceDataByHttp(HttpInDto http, Map<String, Object> property) throws Exception {
        // Default result when the envelope has no response, so a null reply and a literal "0"
        // reply look the same to callers.
        String wrapper = "0";
        try {
            // SOAPオブジェクトを作成
            SoapObject rpc = new SoapObject (http.getNameSpace (), http.getMethodName ());
            // 公開メソッドのパラメータを設定する
            if (property != null) {
                // Parameters are added in the map's iteration order. A null map sends the call
                // with no parameters at all.
                Set<String> keys = property.keySet ();
                for (String key : keys) {
                    rpc.addProperty (key, property.get (key));
                }
            }
            // 接続先WebServiceを指定する
            String url = "http://" + http.getHost ();
            // ポート番号が80以外の場合そのHttpのポート番号を指定する
            if (http.getHttpPort () != 80) {
                url += (":" + http.getHttpPort ());
            }

            // With root "app" and service "Svc" the URL ends in "/app/Svc"; an empty root gives
            // just "/Svc".
            if (!Utilities.isEmpty (http.getRoot ())) {
                url += "/" + http.getRoot () + "/" + http.getServiceName ();
            } else {
                url += "/" + http.getServiceName ();
            }

            // The DTO's timeout is handed to the transport when it is constructed, so it applies
            // to this single call.
            HttpTransportSE ht = new HttpTransportSE (url, http.getTimeOut ());
            // Envelopeを作成して、バージョンを1.0に指定する
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope (100);

            // bodyOut and setOutputSoapObject both point the envelope at the same rpc object.
            envelope.bodyOut = rpc;
            envelope.setOutputSoapObject (rpc);

            // The SOAP action and the header list are both passed as null.
            ht.call (null, envelope, null);
            // WebServiceのレスポンスを取得する
            if (envelope.getResponse () != null) {
                // 戻り値を出力する
                wrapper = envelope.getResponse ().toString ();
            }
            return wrapper;
        } catch (Exception ex) {
            // Rethrows unchanged, so callers see the original transport or parsing exception.
            throw ex;
        }
    }

    /**
     * Httpsプロトクルでデータを取得する
     *
     * @param http
     * @param property
     * @return
     * @throws Exception
     */
    public static String getWebServiceDataByHttps(HttpInDto http, Map<String, Object> property) throws Exception {
        String wrapper = "0";
        try {
            // SOAPオブジェクトを作成	
            SoapObject rpc = new SoapObject (http.getNameSpace (), http.getMethodName ());
            // 公開メソッドのパラメータを設定する
            if (property != null) {
                Set<String> keys = property.keySet ();
                for (String key : keys) {
                    rpc.addProperty (key, property.get (key));
                }
            }
            // Envelopeを作成して、バージョンを1.0に指定する
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope (100);

            envelope.bodyOut = rpc;
            envelope.setOutputSoapObject (rpc);
            final String url;
            if (!Utilities.isEmpty (http.getRoot ())) {
                // HttpsTransportSE takes the host and the HTTPS port separately, so this string is
                // only the path. Unlike the HTTP variant, it has no scheme and no port.
                url = "/" + http.getRoot () + "/" + http.getServiceName ();
            } else {
                url = "/" + http.getServiceName ();
            }
            HttpsTransportSE ht = new HttpsTransportSE (http.getHost (), http.getHttpsPort (), url,
                    http.getTimeOut ());
            // Two-argument call with a null SOAP action and no header list.
            ht.call (null, envelope);
            // WebServiceのレスポンスを取得する
            if (envelope.getResponse () != null) {
                // 戻り値を出力する
                wrapper = envelope.getResponse ().toString ();
            }
            return wrapper;
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * ファイルを読み出す
     *
     * @param filePath
     * @return
     */
    public static byte[] getBytes(String filePath) {
        // Stays null when the file is missing or a read fails; errors are printed, not thrown.
        byte[] buffer = null;
        FileInputStream fis = null;
        try {
            File file = new File (filePath);
            fis = new FileInputStream (file);
            // The file is copied in 1000-byte chunks, e.g. a 2500-byte file is read as 1000, 1000
            // and 500 bytes until read returns -1.
            ByteArrayOutputStream bos = new ByteArrayOutputStream (1000);
            byte[] b = new byte[1000];
            int n;
            while ( (n = fis.read (b)) != -1) {
                bos.write (b, 0, n);
            }
            fis.close ();
            bos.close ();
            buffer = bos.toByteArray ();
        } catch (FileNotFoundException e) {
            e.printStackTrace ();
        } catch (IOException e) {
            e.printStackTrace ();
            try {
                // Reached only after the stream was opened, because a failure to open is caught
                // first as FileNotFoundException.
                fis.close ();
            } catch (IOException ce) {
                ce.printStackTrace ();
            }
        }
        return buffer;
    }
}
