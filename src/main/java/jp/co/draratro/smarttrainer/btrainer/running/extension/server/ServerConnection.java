package jp.co.draratro.smarttrainer.btrainer.running.extension.server;

/**
 * The interface Server connection.
 * 
 */
public interface ServerConnection {

    /**
     * Gets the request method.
     * 
     * @return the request method
     */
    public RequestMethod getMethod();

    /**
     * Gets the service provider.
     * 
     * @return the service provider
     */
    public ServiceProvider getProvider();

    /**
     * Gets the request type.
     * 
     * @return the request type
     */
    public ServerRequestType getRequestType();

    /**
     * Gets the result code.
     * 
     * @return the result code
     */
    public SyncResult getResultCode();

    /**
     * Returns an opaque value attached to the connection, and the interface places no type
     * constraint on it.
     */
    public Object getData();

}
