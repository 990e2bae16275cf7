/*
 * Delegates to a new ServerConnection with a null context and a null token, so no token header is
 * sent.
 */
package es.eldelin.hermobile.ws;

/**
 * The same call as ServerConnection, without context or token.
 */
public class ServerConnectionNew {

    public Object[] connection(String json, String url, String method) {
        return new ServerConnection().connection(null, json, url, null, method);
    }
}
