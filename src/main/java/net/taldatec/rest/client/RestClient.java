/*
 * Sends HTTP requests to one server whose base address is fixed at construction, and converts JSON
 * bodies with Gson and a date adapter. get and post each build a fresh client with the
 * constructor's credentials and a default SSL context, run one request against the base address
 * plus a relative path, and close the response and the client in finally. get streams a JSON array
 * to a listener, while post returns the status code with the body text. The loadString variants
 * build their clients from the shared httpClientBuilder and fail on any status other than 200. The
 * static formatters are shared by every instance and every thread through JsonDateConverter.
 */
package net.taldatec.rest.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.stream.JsonReader;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;

import javax.net.ssl.SSLContext;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpStatus;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.AuthCache;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.client.BasicAuthCache;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicHeader;
import org.apache.http.ssl.SSLContexts;
import org.apache.http.util.EntityUtils;

/**
 * RestClient implementieren. Implements the request from the client to the server
 * processing server response
 */
public class RestClient {

  /**
   * Reads timestamps with or without milliseconds, choosing the format by whether the text
   * contains a '.'. Writing always uses the format without milliseconds, so they are lost on a
   * round trip. No zone is given, so the JVM default time zone applies both ways. The shared
   * formatters are not thread-safe, so each use holds the formatter's lock.
   */
  public static class JsonDateConverter implements JsonDeserializer<Date>, JsonSerializer<Date> {

    public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
      synchronized (sdfT) {
        // A null date yields null rather than a JSON element.
        return src == null ? null : new JsonPrimitive(sdfT.format(src));
      }
    }

    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
      try {
        if (json == null) {
          return null;
        }
        String s = json.getAsString();
        // A string with fractional seconds contains '.', so sdfTm reads it, and one without goes
        // to sdfT; text in any other layout fails to parse and is rethrown as a
        // JsonParseException.
        if (s.contains(".")) {
          synchronized (sdfTm) {
            return sdfTm.parse(s);
          }
        } else {
          synchronized (sdfT) {
            return sdfT.parse(s);
          }
        }
      } catch (ParseException e) {
        throw new JsonParseException(e);
      }
    }

  }

  /**
   * sdfE writes 'Z' as literal text, not as a zone offset, and JsonDateConverter uses only sdfT
   * and sdfTm. All three are public, static and mutable, so a change to their pattern or zone
   * affects every conversion.
   */
  public static SimpleDateFormat sdfE = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
  public static SimpleDateFormat sdfT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
  public static SimpleDateFormat sdfTm = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");

  /**
   * Shared by all loadString calls, each of which builds and closes its own client from it;
   * nothing in this class sets the credentials provider on it, so those requests carry only what
   * is configured on this builder.
   */
  protected final HttpClientBuilder httpClientBuilder = HttpClientBuilder.create();

  private String uriString;

  /**
   * Filled in the constructor and given to every client built by get, post and getRestClient.
   */
  private CredentialsProvider credentialsProvider = new BasicCredentialsProvider();

  private HttpHost targetHost;
  private AuthCache authCache;

  public RestClient(String protocol, String server, int port, String user, String password) {
    this.uriString = protocol + "://" + server + ":" + port;

    if (user != null) {
      credentialsProvider.setCredentials(AuthScope.ANY, new UsernamePasswordCredentials(user, password));
    }
    this.targetHost = new HttpHost(server, port, "http");

    this.authCache = new BasicAuthCache();
    this.authCache.put(targetHost, new BasicScheme());

  }

  /**
   * Example: the url api/items gives the base address plus /api/items, and a null url returns just
   * the base address with no trailing slash.
   */
  public String getUri(String url) {
    String completeUriString = this.uriString;
    if (url != null) {
      completeUriString += "/" + url;
    }
    return completeUriString;
  }

  /**
   * Read the objects from the stream InputStreamReader (Читать стрим Объектов из InputStreamReader). An object is
   * created via gson and "processed" via IResponseListener
   * 
   * @param stream
   * @param cls
   * @param rl
   * @throws IOException
   */
  public static void readStream(InputStream stream, Class<?> cls, IResponseListener rl) throws IOException {
    // The body must be a JSON array at top level, or beginArray throws. Each element is bound to
    // cls and handed to the listener, and when the listener returns true the reader is closed at
    // once, leaving the rest of the array unread. Closing the reader also closes the given stream.
    JsonReader reader = new JsonReader(new InputStreamReader(stream, "UTF-8"));
    Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateConverter()).create();
    reader.beginArray();
    while (reader.hasNext()) {
      Object response = gson.fromJson(reader, cls);
      boolean halt = rl.processObject(response);
      if (halt) {
        reader.close();
        return;
      }
    }
    reader.endArray();
    reader.close();
  }

  /**
   * Read an object from the stream InputStreamReader (Читать Объект из InputStreamReader stream). The object is
   * created via gson;
   * 
   * @param stream
   * @param cls
   * @return
   * @throws IOException
   */
  public static Object readObject(InputStream stream, Class<?> cls) throws IOException {
    // Reads exactly one JSON value bound to cls, then closes the stream through the reader.
    JsonReader reader = new JsonReader(new InputStreamReader(stream, "UTF-8"));
    Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateConverter()).create();
    Object obj = gson.fromJson(reader, cls);
    reader.close();
    return obj;
  }

  /**
   * Initiate a get request to the server. the result is an object InputStreamReader, which is processed via a callback
   * (Инициировать запрос получения на сервер. В результате получается объект InputStreamReader, который
   * обрабатывается через функцию обратного вызова). RestClient как хранитель Http клиента, именно HttpClient непосредственно через
   * POST и GET методы отсылает запросы на сервер
   * 
   * @param url
   * @param cls
   * @param rl
   * @throws IOException
   * @throws KeyManagementException
   * @throws KeyStoreException
   * @throws NoSuchAlgorithmException
   */
  public void get(String url, Class<?> cls, IResponseListener rl) throws IOException, KeyManagementException, NoSuchAlgorithmException,
      KeyStoreException {
    CloseableHttpClient httpclient = null;
    CloseableHttpResponse response = null;

    try {
      // The default SSL context and the default hostname verifier check the server certificate the
      // standard way; a new client is built per call, so no connection is reused between calls.
      SSLContext sslcontext = SSLContexts.createDefault();

      SSLConnectionSocketFactory sslsf = new SSLConnectionSocketFactory(sslcontext, null, null, SSLConnectionSocketFactory
          .getDefaultHostnameVerifier());
      httpclient = HttpClients.custom().setDefaultCredentialsProvider(credentialsProvider).setSSLSocketFactory(sslsf).build();
      HttpGet method = new HttpGet(this.uriString + "/" + url);
      method.setHeader("Accept", "application/json");
      // The status code is not checked here, and whatever body arrives is parsed as a JSON array.
      response = httpclient.execute(method);

      readStream(response.getEntity().getContent(), cls, rl);
    } finally {
      // The response is closed before the client, and close ignores nulls, so this also works when
      // client setup or execute failed.
      close(response);
      close(httpclient);
    }

  }

  /**
   * Builds a client configured like those in get and post; the caller owns it and must close it.
   */
  public CloseableHttpClient getRestClient() throws KeyManagementException, NoSuchAlgorithmException, KeyStoreException {
    CloseableHttpClient httpclient = null;

    SSLContext sslcontext = SSLContexts.createDefault();

    SSLConnectionSocketFactory sslsf = new SSLConnectionSocketFactory(sslcontext, null, null, SSLConnectionSocketFactory
        .getDefaultHostnameVerifier());
    httpclient = HttpClients.custom().setDefaultCredentialsProvider(credentialsProvider).setSSLSocketFactory(sslsf).build();

    return httpclient;
  }

  public LinkedHashMap<Integer, String> post(String url, Object obj) throws IOException, KeyManagementException, NoSuchAlgorithmException,
      KeyStoreException {
    CloseableHttpClient httpclient = null;
    CloseableHttpResponse response = null;
    try {
      SSLContext sslcontext = SSLContexts.createDefault();

      SSLConnectionSocketFactory sslsf = new SSLConnectionSocketFactory(sslcontext, null, null, SSLConnectionSocketFactory
          .getDefaultHostnameVerifier());
      httpclient = HttpClients.custom().setDefaultCredentialsProvider(credentialsProvider).setSSLSocketFactory(sslsf).build();

      HttpPost method = new HttpPost(this.uriString + "/" + url);
      method.setHeader("Accept", "application/json");
      method.setHeader("Content-Type", "application/json");
      // Without an object the request is sent with no body. Otherwise the JSON is encoded as
      // UTF-8, and dates go through JsonDateConverter, which writes no milliseconds.
      if (obj != null) {
        Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new RestClient.JsonDateConverter()).create();
        String json = gson.toJson(obj);
        StringEntity se = new StringEntity(json, "UTF-8");
        se.setContentType(new BasicHeader("Content-Type", "application/json"));
        method.setEntity(se);
      }
      response = httpclient.execute(method);
      // Any status is accepted; the map holds a single entry from the status code to the body
      // text, for example 201 mapped to the response body.
      int code = response.getStatusLine().getStatusCode();
      LinkedHashMap<Integer, String> resp = new LinkedHashMap<>();
      resp.put(code, EntityUtils.toString(response.getEntity()));

      return resp;
    } finally {
      close(response);
      close(httpclient);
    }
  }

  public String loadGetString(String source) throws IOException {

    HttpGet request = new HttpGet(uriString + "/" + source);
    // Logs the full request URL to standard error before each request.
    System.err.println("URL: " + uriString + "/" + source);
    return loadString(httpClientBuilder, request, null, null);
  }

  public String loadGetString(String source, Charset charset, Collection<Header> headers) throws IOException {

    HttpGet request = new HttpGet(uriString + "/" + source);
    // headers must be non-null, because it is iterated directly.
    for (Header header : headers) {
      request.addHeader(header);
    }
    System.err.println("URL: " + uriString + "/" + source);
    return loadString(httpClientBuilder, request, charset, headers);
  }

  public String loadString(String source) throws IOException {
    HttpPost request = new HttpPost(uriString + "/" + source);
    System.err.println("URL: " + uriString + "/" + source);
    return loadString(httpClientBuilder, request, null, null);
  }

  public String loadString(String source, HttpEntity entity, Charset charset, Collection<Header> headers) throws IOException {
    HttpPost request = new HttpPost(uriString + "/" + source);

    for (Header header : headers) {
      request.addHeader(header);
    }
    // The caller's collection is emptied after its headers are copied to the request, so it must
    // be refilled before it is passed to another call.
    headers.clear();
    System.err.println("URL: " + uriString + "/" + source);
    if (entity != null) {
      request.setEntity(entity);
    }
    return loadString(httpClientBuilder, request, charset, headers);
  }

  private static String loadString(HttpClientBuilder httpClientBuilder, HttpUriRequest request, Charset charset, Collection<Header> headers)
      throws IOException {
    CloseableHttpClient client = null;
    CloseableHttpResponse response = null;
    try {
      client = httpClientBuilder.build();
      response = client.execute(request);

      // Only 200 counts as success; any other status throws an IOException whose message is the
      // code, for example 404 gives "404", before the body is read.
      if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
        throw new IOException(String.valueOf(response.getStatusLine().getStatusCode()));
      }
      // Without a charset, EntityUtils uses the one the response declares, or its own default when
      // none is declared.
      if (charset != null) {
        return EntityUtils.toString(response.getEntity(), charset);
      }
      return EntityUtils.toString(response.getEntity());
    } finally {
      close(response);
      close(client);
    }
  }

  /**
   * Ignores null and swallows any IOException from close, so cleanup in a finally block never
   * replaces an exception already being thrown.
   */
  protected static void close(Closeable closeable) {
    if (closeable != null) {
      try {
        closeable.close();
      } catch (IOException e) {
        // ignored
      }
    }
  }

}
