package com.nd.smartcan.core.restful;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.nd.smartcan.core.security.ErrorHandler;
import com.nd.smartcan.core.security.SecurityDelegate;

import org.restlet.representation.Representation;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * REST client of one resource, over HttpURLConnection.<br>
 * The URL is a template: each ${name} is filled from the arguments bound on this resource, else
 * from the global arguments (GlobalHttpConfig); an unknown name stays as it is. Bodies and replies
 * are JSON text (a String body is sent unchanged, other objects through Jackson). Before each send
 * SecurityDelegate's before-send handlers run (they may add headers); an error status throws
 * ResourceException with the error body (or, without one, an error of its own) as ExtraErrorInfo,
 * after SecurityDelegate's error handlers have had one chance to ask for a retry
 * (HANDLE_METHOD_CONTINUE).
 */
public class ClientResource
{
	/**
	 * Captures the name between ${ and }: "${UCBaseUrl}users/${user_id}" yields UCBaseUrl and
	 * user_id.
	 */
	private static final Pattern ARGUMENT_PATTERN = Pattern.compile("\\$\\{([^}]*)\\}");
	
	/**
	 * Milliseconds, for connect and read separately: up to 30 s each.
	 */
	private static final int TIMEOUT = 30000;
	
	/**
	 * Concurrent because any thread may bind globals while requests read them.
	 */
	private static final Map<String, Object> sGlobalArguments = new ConcurrentHashMap<String, Object>();
	
	/**
	 * Set while the error handlers run on this thread: a request they make (a token refresh) does
	 * not call them again.
	 */
	private static final ThreadLocal<Boolean> sInErrorHandler = new ThreadLocal<Boolean>();
	
	/** The app's codes for a failed connection or an unreadable reply, and for any other failure. */
	private static final String CODE_NETWORK = "100005";
	private static final String CODE_SYSTEM = "SYSTEM/ERROR";
	
	/**
	 * Unknown fields in replies are ignored, so the server may add fields without breaking reads.
	 */
	private static final ObjectMapper sMapper = new ObjectMapper()
		.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	
	private String mUrlTemplate;
	private Map<String, Object> mArguments = new HashMap<String, Object>();
	private Map<String, String> mRequestHeads = new LinkedHashMap<String, String>();
	private Map<String, String> mContextParams = new HashMap<String, String>();
	
	public ClientResource(String urlTemplate)
	{
		this.mUrlTemplate = urlTemplate;
	}
	
	/**
	 * 绑定全局参数，所有请求的URL模板都可使用
	 */
	public static void bindGlobalArgument(String key, Object value)
	{
		// ConcurrentHashMap rejects null values, so null removes the key instead.
		if (value == null)
		{
			sGlobalArguments.remove(key);
		}
		else
		{
			sGlobalArguments.put(key, value);
		}
	}
	
	public static void delbindGlobalArgument(String key)
	{
		sGlobalArguments.remove(key);
	}
	
	/**
	 * 绑定本请求的参数，优先于全局参数；null不做任何事
	 */
	public void bindArgument(Map<String, Object> arguments)
	{
		if (arguments != null)
		{
			// A later call overrides earlier values of the same name.
			this.mArguments.putAll(arguments);
		}
	}
	
	/**
	 * 填充模板后的URL
	 */
	public String getURI()
	{
		Matcher matcher = ARGUMENT_PATTERN.matcher(this.mUrlTemplate);
		StringBuffer uri = new StringBuffer();
		while (matcher.find())
		{
			String name = matcher.group(1);
			// containsKey, not get: a name bound here to null is not looked up globally.
			Object value = this.mArguments.containsKey(name) ? this.mArguments.get(name) : sGlobalArguments.get(name);
			// An unresolved placeholder stays verbatim: with no realm, "${realm}" remains in the
			// URL.
			String text = value == null ? matcher.group() : String.valueOf(value);
			// quoteReplacement keeps '$' and '\' in values literal instead of group references.
			matcher.appendReplacement(uri, Matcher.quoteReplacement(text));
		}
		matcher.appendTail(uri);
		return uri.toString();
	}
	
	public void setCustomRequestHead(String name, String value)
	{
		// A later head of the same name replaces the earlier one; insertion order is kept.
		this.mRequestHeads.put(name, value);
	}
	
	public void setCustomRequestHead(List<NameValuePair> heads)
	{
		for (NameValuePair head : heads)
		{
			this.mRequestHeads.put(head.getName(), head.getValue());
		}
	}
	
	public void setContextParam(String key, String value)
	{
		this.mContextParams.put(key, value);
	}
	
	public String getContextParam(String key)
	{
		return this.mContextParams.get(key);
	}
	
	//////////////////////////////////////////////////////////////
	/////////////////////////////请求区/////////////////////////////
	//////////////////////////////////////////////////////////////
	
	public String get() throws ResourceException
	{
		return handle("GET", null);
	}
	
	public Object get(IJsonConverter converter) throws ResourceException
	{
		return converter.toObject(handle("GET", null));
	}
	
	public <T> T get(Class<T> cls) throws ResourceException
	{
		return toObject(handle("GET", null), cls);
	}
	
	public String post(Object entity) throws ResourceException
	{
		return handle("POST", entity);
	}
	
	public Object post(String entity, IJsonConverter converter) throws ResourceException
	{
		return converter.toObject(handle("POST", entity));
	}
	
	public <T> T post(Object entity, Class<T> cls) throws ResourceException
	{
		return toObject(handle("POST", entity), cls);
	}
	
	public String put(Object entity) throws ResourceException
	{
		return handle("PUT", entity);
	}
	
	public Object put(String entity, IJsonConverter converter) throws ResourceException
	{
		return converter.toObject(handle("PUT", entity));
	}
	
	public <T> T put(Object entity, Class<T> cls) throws ResourceException
	{
		return toObject(handle("PUT", entity), cls);
	}
	
	public String patch(Object entity) throws ResourceException
	{
		return handle("PATCH", entity);
	}
	
	public <T> T patch(Object entity, Class<T> cls) throws ResourceException
	{
		return toObject(handle("PATCH", entity), cls);
	}
	
	public String delete() throws ResourceException
	{
		return handle("DELETE", null);
	}
	
	public Object delete(IJsonConverter converter) throws ResourceException
	{
		return converter.toObject(handle("DELETE", null));
	}
	
	public <T> T delete(Class<T> cls) throws ResourceException
	{
		return toObject(handle("DELETE", null), cls);
	}
	
	/**
	 * 实体转换为请求内容：String不变，其它对象转为JSON；null或转换失败时返回null
	 */
	protected Representation toRepresentation(Object entity)
	{
		if (entity == null)
		{
			return null;
		}
		if (entity instanceof String)
		{
			// Sent as is, so a String entity must already be JSON text.
			return new Representation((String)entity);
		}
		try
		{
			return new Representation(sMapper.writeValueAsString(entity));
		}
		catch (IOException e)
		{
			e.printStackTrace();
			// null makes handle throw SYSTEM/ERROR before anything is sent.
			return null;
		}
	}
	
	//////////////////////////////////////////////////////////////
	/////////////////////////////私有区/////////////////////////////
	//////////////////////////////////////////////////////////////
	
	private <T> T toObject(String text, Class<T> cls)
	{
		if (cls == String.class)
		{
			// A String reply is returned even when empty, so "" stays "" rather than becoming
			// null.
			return cls.cast(text);
		}
		if (text == null || text.isEmpty())
		{
			// An empty reply, such as from a 204, gives null for other types.
			return null;
		}
		try
		{
			return sMapper.readValue(text, cls);
		}
		catch (IOException e)
		{
			// 1001 with the network code, the same as a failure while reading the connection.
			Status status = new Status(1001);
			status.setDescription("cannot read the reply as " + cls.getName() + ": " + e.getMessage());
			throw error(status, CODE_NETWORK);
		}
	}
	
	/**
	 * Sends the request, running the security handlers; returns the reply text.
	 */
	private String handle(String method, Object entity) throws ResourceException
	{
		String body = null;
		if (entity != null)
		{
			Representation rp = toRepresentation(entity);
			if (rp == null)
			{
				Status status = new Status(1001);
				status.setDescription("cannot write the entity as JSON");
				throw error(status, CODE_SYSTEM);
			}
			try
			{
				body = rp.getText();
			}
			catch (IOException e)
			{
				// The body is then sent as zero bytes.
				body = null;
			}
		}
		// One retry at most per call.
		boolean retried = false;
		while (true)
		{
			// A new delegate on each pass, so before-send handlers set their headers again for the
			// retry.
			RequestDelegateImpl delegate = new RequestDelegateImpl(this, method);
			SecurityDelegate.getInstance().handleBeforeSend(delegate);
			try
			{
				return send(method, body);
			}
			catch (ResourceException e)
			{
				// A request made inside an error handler throws straight up, so the handlers never
				// recurse.
				if (retried || Boolean.TRUE.equals(sInErrorHandler.get()))
				{
					throw e;
				}
				retried = true;
				int handled;
				// Cleared in finally, so a throwing handler cannot leave the flag set for the
				// thread's later requests.
				sInErrorHandler.set(Boolean.TRUE);
				try
				{
					handled = SecurityDelegate.getInstance().handleError(delegate, e);
				}
				catch (RuntimeException handlerError)
				{
					// the handler's own request (e.g. the token refresh) failed: report the first error
					handlerError.printStackTrace();
					handled = ErrorHandler.HANDLE_METHOD_NONE;
				}
				finally
				{
					sInErrorHandler.remove();
				}
				// Only HANDLE_METHOD_CONTINUE resends; otherwise the original exception is thrown,
				// not the handler's.
				if (handled != ErrorHandler.HANDLE_METHOD_CONTINUE)
				{
					throw e;
				}
			}
		}
	}
	
	private String send(String method, String body) throws ResourceException
	{
		HttpURLConnection conn = null;
		try
		{
			// getURI runs on each send, so arguments bound before a retry are used.
			conn = (HttpURLConnection) new URL(getURI()).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setUseCaches(false);
			try
			{
				conn.setRequestMethod(method);
			}
			catch (ProtocolException e)
			{
				// java.net's connection knows no PATCH: send it as POST with the override header
				conn.setRequestMethod("POST");
				conn.setRequestProperty("X-HTTP-Method-Override", method);
			}
			conn.setRequestProperty("Accept", MediaType.APPLICATION_JSON.getName());
			for (Map.Entry<String, String> head : this.mRequestHeads.entrySet())
			{
				// a handler with nothing to add (no user signed in) sets null: no header
				if (head.getValue() != null)
				{
					conn.setRequestProperty(head.getKey(), head.getValue());
				}
			}
			if ("POST".equals(method) || "PUT".equals(method) || "PATCH".equals(method))
			{
				// A missing body is sent as zero bytes, not left out.
				byte[] bytes = body == null ? new byte[0] : body.getBytes("UTF-8");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", MediaType.APPLICATION_JSON.getName() + "; charset=UTF-8");
				// not streamed: a streamed request's 401 reply comes without its body (the error info)
				OutputStream out = conn.getOutputStream();
				out.write(bytes);
				out.close();
			}
			int code = conn.getResponseCode();
			// An error status's body comes only from getErrorStream, which may be null; read turns
			// null into "".
			InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			// Decoded in the reply's own charset, or UTF-8 when none is named.
			String text = read(in, charset(conn.getContentType()));
			Status status = new Status(code);
			if (conn.getResponseMessage() != null)
			{
				status.setDescription(conn.getResponseMessage());
			}
			if (status.isError())
			{
				ExtraErrorInfo info = ExtraErrorInfo.toObject(text);
				if (info == null)
				{
					// Without a readable error body, the status still gets the SYSTEM/ERROR code.
					throw error(status, CODE_SYSTEM);
				}
				ResourceException e = new ResourceException(status);
				e.setExtraErrorInfo(info);
				throw e;
			}
			return text;
		}
		catch (IOException e)
		{
			// Restlet's connector errors: 1000 could not connect, 1001 failed while communicating
			boolean noConnection = e instanceof ConnectException || e instanceof UnknownHostException;
			// Timeouts count as 1001: SocketTimeoutException is neither of these two.
			Status status = new Status(noConnection ? 1000 : 1001);
			status.setDescription(e.toString());
			throw error(status, CODE_NETWORK);
		}
		finally
		{
			if (conn != null)
			{
				// Released on every path, thrown errors included.
				conn.disconnect();
			}
		}
	}
	
	/**
	 * A failure that brings no error body gets an ExtraErrorInfo of its own, with the status's
	 * description as its message: the callers read the code of every ResourceException.
	 */
	private static ResourceException error(Status status, String code)
	{
		ResourceException e = new ResourceException(status);
		// Built by Jackson so quotes or newlines in the description stay valid JSON.
		e.setExtraErrorInfo(ExtraErrorInfo.toObject(sMapper.createObjectNode()
			.put("code", code).put("message", status.getDescription()).toString()));
		return e;
	}
	
	private static String charset(String contentType)
	{
		if (contentType != null)
		{
			for (String part : contentType.split(";"))
			{
				part = part.trim();
				// The parameter name matches in any case, and quotes are stripped: "text/plain;
				// Charset=\"ISO-8859-1\"" gives ISO-8859-1.
				if (part.toLowerCase().startsWith("charset="))
				{
					return part.substring("charset=".length()).replace("\"", "").trim();
				}
			}
		}
		return "UTF-8";
	}
	
	private static String read(InputStream in, String charset) throws IOException
	{
		if (in == null)
		{
			return "";
		}
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1)
			{
				bytes.write(buffer, 0, n);
			}
			// An unknown charset name throws UnsupportedEncodingException, an IOException, which
			// send reports as 1001.
			return new String(bytes.toByteArray(), charset);
		}
		finally
		{
			// Closed even when reading fails.
			in.close();
		}
	}
}
