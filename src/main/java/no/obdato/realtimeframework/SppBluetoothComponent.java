/*
 * Keeps a Bluetooth serial-port link to one device and keeps retrying after failures. A
 * ConnectorComponent attempts the connection. On success, a LineReceiverComponent reads lines from
 * the stream and forwards them to the handler. A failed attempt, a failed receiver setup or an
 * ended stream closes the resources and schedules a 5000 ms timeout on the runtime that starts a
 * new connector. Each state change is passed to the handler through reportStatus.
 */
package no.obdato.realtimeframework;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.io.StreamConnection;

public class SppBluetoothComponent extends Component
{
	public static final int STATUS_WAIT_TO_GET_STREAM		= 2;
	public static final int STATUS_GETTING_STREAM			= 3;
	public static final int STATUS_CONNECTED				= 4;

	private RuntimeComponent _runtime;
	private SppBluetoothHandler _handler;
	private ConnectorComponent _connector; // means we are trying to connect
	private StreamConnection _streamConnection;
	private DataInputStream _inputStream;
	private String _url;
	private int _state;
	private Timeout _reconnectTimeout;

	public SppBluetoothComponent(Component owner, RuntimeComponent runtime, String bluetoothAddress, SppBluetoothHandler handler)
	{
		super(owner);

		this._runtime = runtime;
		this._handler = handler;
		this._state = STATUS_WAIT_TO_GET_STREAM;
		// Targets channel 1 of the device, with authentication and encryption off and this side as
		// master.
		this._url = "btspp://" + bluetoothAddress + ":1;authenticate=false;encrypt=false;master=true";

		this.startConnector();

		this.reportStatus();
	}

    public void dispose()
	{
		this.doClose(); // First, so that the line receiver's blocked read ends
		// Only the latest reconnect timeout is held; if none was ever created the field is null
		// and the removal finds nothing.
		this._runtime.cancelTimeout(this._reconnectTimeout);

		super.dispose();

	}

	private void doClose()
	{
		try
		{
			if(this._inputStream != null)
			{
				this._inputStream.close();
				// Nulled so that a later call skips resources that are already closed.
				this._inputStream = null;
			}
			if(this._streamConnection != null)
			{
				this._streamConnection.close();
				this._streamConnection = null;
			}
		}
		catch(IOException ex)
		{
		}
	}

	private void startLineReceiver() throws IOException
	{
			this._inputStream = this._streamConnection.openDataInputStream();

			new LineReceiverComponent(this, this._inputStream, new LineReceiveHandler()
			{
				public void lineReceived(Component sender, String line)
				{
					_handler.lineReceived(SppBluetoothComponent.this, line);
				}

				public void streamEnded(Component sender, Exception ex)
				{
					SppBluetoothComponent.this.doClose();

					// Reconnect
					SppBluetoothComponent.this.addReconnectTimeout();

					SppBluetoothComponent.this.reportStatus();
				}
			});

			// Reached only if opening the stream and creating the receiver did not throw;
			// otherwise the catch in the connected callback closes everything and schedules a
			// retry.
			this._state = STATUS_CONNECTED;
	}

	private void startConnector()
	{
		this._connector = new ConnectorComponent(this, this._url, new ConnectHandler()
		{
			public void connected(Component sender)
			{
				try
				{
					SppBluetoothComponent.this._streamConnection = (StreamConnection)SppBluetoothComponent.this._connector.getConnection();
					SppBluetoothComponent.this._connector = null;

					SppBluetoothComponent.this.startLineReceiver();
				}
				catch(Exception ex)
				{
					SppBluetoothComponent.this.doClose();
					SppBluetoothComponent.this.addReconnectTimeout();
				}

				SppBluetoothComponent.this.reportStatus();
			}

			public void connectFailed(Component sender, IOException ex)
			{
				SppBluetoothComponent.this._connector = null;

				// We never connected, so we never doClose

				// Reconnect
				SppBluetoothComponent.this.addReconnectTimeout();

				SppBluetoothComponent.this.reportStatus();
			}
		});

		this._state = STATUS_GETTING_STREAM;
		this.reportStatus();
	}

	private void addReconnectTimeout()
	{
		// For example, a failed attempt sets the waiting state and is reported. 5000 ms later the
		// runtime loop removes this timeout and calls startConnector, which reports the
		// getting-stream state.
		this._reconnectTimeout = this._runtime.createTimeout(5000, new TimeoutHandler()
		{
			public void handleTimeout(Timeout timeout)
			{
				SppBluetoothComponent.this.startConnector();
			}
		});

		this._state = STATUS_WAIT_TO_GET_STREAM;
	}

	private void reportStatus()
	{
		this._handler.reportStatus(this, this._state);
	}
}
