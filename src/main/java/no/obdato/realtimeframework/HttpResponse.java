package no.obdato.realtimeframework;

import java.io.IOException;

import javax.microedition.io.HttpConnection;

/**
 * HTTP response.
 */
public class HttpResponse 
{
	private byte[] _bytes;
	private int _responseCode;
	private String _responseMessage;
	private String _contentEncoding;
	private String _contentType;
	private String _server;
	private String _setCookie;

	/**
	 * Creates instance.
	 * @param hc HTTP Connection
	 * @param bytes HTTP Content
	 */
	public HttpResponse(HttpConnection hc, byte[] bytes) throws IOException 
	{
		_bytes = bytes;
		_responseCode = hc.getResponseCode();
		_responseMessage = hc.getResponseMessage();
		_contentEncoding = hc.getHeaderField("Content-Encoding");
		_contentType = hc.getHeaderField("Content-Type");
		_server = hc.getHeaderField("Server");
		_setCookie = hc.getHeaderField("Set-Cookie");
	}

	/**
	 * Gets HTTP response data.
	 * @return HTTP response data.
	 */
	public byte[] getBytes() { return _bytes; }

	/**
	 * Gets HTTP response code.
	 * @return HTTP response code.
	 */
	public int getResponseCode() { return _responseCode; }
	/**
	 * Gets HTTP response message.
	 * @return HTTP response message.
	 */
	public String getResponseMessage() { return _responseMessage; }
	/**
	 * Gets HTTP content encoding.
	 * @return HTTP content encoding.
	 */
	public String getContentEncoding() { return _contentEncoding; }
	/**
	 * Gets HTTP content type.
	 * @return HTTP content type.
	 */
	public String getContentType() { return _contentType; }
	/**
	 * Gets HTTP server.
	 * @return HTTP server.
	 */
	public String getServer() { return _server; }
	/**
	 * Gets HTTP set-cookie.
	 * @return HTTP set-cookie.
	 */
	public String getSetCookie() { return _setCookie; }
}
