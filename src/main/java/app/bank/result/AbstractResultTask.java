/*
 * Abstract base that hands its context and raw response unchanged to ServerErrorHandler's
 * constructor.
 */
package app.bank.result;

import android.content.Context;

public abstract class AbstractResultTask extends ServerErrorHandler {
    public AbstractResultTask(Context context, String response) {
        super(context, response);
    }
}
