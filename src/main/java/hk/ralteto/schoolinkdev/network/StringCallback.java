package hk.ralteto.schoolinkdev.network;

/**
 * Hands the body of a 2xx answer, read as text, to the callback (see BodyCallback).
 */
public class StringCallback extends BodyCallback<String> {
    public StringCallback(APIHttpClient.FutureCallback<String> callback) {
        super(callback);
    }

    @Override
    protected String parse(String body) {
        return body;
    }
}
