// Stand-in for the Facebook SDK's Graph Request. The "me" request answers from what the session's login
// result carried: "id" and the fields named in the "fields" parameter (default "name"). Callbacks run
// later on the main looper, as an async request's would.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import java.util.HashMap;
import java.util.Map;

public class Request {
	private final Session session;
	private final String graphPath;
	private final Bundle parameters;
	private final Callback callback;

	public interface Callback {
		void onCompleted(Response response);
	}

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.parameters = parameters == null ? new Bundle() : parameters;
		this.callback = callback;
	}

	Response execute() {
		if (session == null || !session.isOpened())
			return new Response(null, "session is not open");
		if (!"me".equals(graphPath))
			return new Response(null, "unknown path: " + graphPath);
		String id = session.result.getString("id");
		if (id == null)
			return new Response(null, "no user id in the login result");
		Map<String, Object> user = new HashMap<String, Object>();
		user.put("id", id);
		String fields = parameters.getString("fields");
		for (String f : (fields == null ? "name" : fields).split(",")) {
			Object v = session.result.get(f.trim());
			if (v != null)
				user.put(f.trim(), v);
		}
		return new Response(new GraphUser(user), null);
	}

	public static void executeBatchAsync(final Request... requests) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				for (Request r : requests)
					if (r.callback != null)
						r.callback.onCompleted(r.execute());
			}
		});
	}
}
