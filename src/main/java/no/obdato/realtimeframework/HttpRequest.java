package no.obdato.realtimeframework;

/**
 * HTTP request.
 */
public class HttpRequest
{
	private String _url;

	/**
	 * Creates HTTP request.
	 * @param url URL
	 */
	public HttpRequest(String url)
	{
		_url = url;
	}

	/**
	 * Gets the URL for this HTTP request.
	 * @return the URL for this HTTP request
	 */
	public String getUrl()
	{
		return _url;
	}

}
