package no.obdato.realtimeframework;

/**
 * HTTP GET callback handler.
 */
public interface HttpGetHandler 
{ 
	/**
	 * Handler for HTTP request failure(s).
	 * @param ex HTTP request failure
	 */
	public void failed(Component sender, Exception ex);

	/**
	 * HTTP request handler.
	 * @param sender HttpGetComponent
	 * @param response HTTP response
	 */
	public void responded(Component sender, HttpResponse response);
}
