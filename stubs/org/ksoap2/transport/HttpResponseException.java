// Stand-in for org.ksoap2.transport.HttpResponseException (ksoap2-android): the server answered an
// HTTP status that carries no SOAP reply.
package org.ksoap2.transport;

import java.io.IOException;

public class HttpResponseException extends IOException {
    private final int statusCode;

    public HttpResponseException(String detailMessage, int statusCode) {
        super(detailMessage);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
