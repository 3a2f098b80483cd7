/*
 * Stand-in for the app's servers (content, comment, member, version/licence and push-message servers),
 * which can't be had here. A small local HTTP server reached as the JVM's HTTP proxy: it answers whatever
 * host the app names, dispatching on the "type" query parameter, with data from stubs/host/backend.json.
 * Pictures (.png/.jpg/.jpeg/.gif) all answer stubs/host/placeholder.png. Comments, users and push users
 * are kept in memory.
 */
package com.oblarel.cloudapp.host;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class Backend
{
	private static final String DATA = "stubs/host/backend.json";
	private static final String PICTURE = "stubs/host/placeholder.png";

	private final HttpServer server;
	private final byte[] picture;
	private final String version;
	private final List<JSONObject> news = new ArrayList<JSONObject>();
	private final List<JSONObject> products = new ArrayList<JSONObject>();
	private final JSONArray pushmsgs;
	private final Map<String, JSONObject> users = new HashMap<String, JSONObject>();
	private final List<String[]> comments = new ArrayList<String[]>();
	private final List<String[]> pushUsers = new ArrayList<String[]>();
	private int nextUserId = 1;

	private Backend(JSONObject data, byte[] picture) throws IOException, JSONException
	{
		this.picture = picture;
		version = data.getString("version");
		JSONArray a = data.getJSONArray("news");
		for (int i = 0; i < a.length(); i++)
			news.add(a.getJSONObject(i));
		a = data.getJSONArray("products");
		for (int i = 0; i < a.length(); i++)
			products.add(a.getJSONObject(i));
		pushmsgs = data.getJSONArray("pushmsgs");
		a = data.getJSONArray("users");
		for (int i = 0; i < a.length(); i++)
		{
			JSONObject u = a.getJSONObject(i);
			users.put(u.getString("telephone"), u);
			nextUserId = Math.max(nextUserId, Integer.parseInt(u.getString("userid")) + 1);
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", new HttpHandler()
		{
			public void handle(HttpExchange exchange) throws IOException
			{
				try
				{
					answer(exchange);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					exchange.sendResponseHeaders(500, -1);
				}
				finally
				{
					exchange.close();
				}
			}
		});
	}

	/** Loads the data file (relative to the working directory) and starts the server on a free port. */
	public static Backend start() throws IOException
	{
		String text = new String(Files.readAllBytes(Paths.get(DATA)), StandardCharsets.UTF_8);
		Backend backend;
		try
		{
			backend = new Backend(new JSONObject(text), Files.readAllBytes(Paths.get(PICTURE)));
		}
		catch (JSONException e)
		{
			throw new IOException("bad " + DATA, e);
		}
		backend.server.start();
		return backend;
	}

	public int port()
	{
		return server.getAddress().getPort();
	}

	public void stop()
	{
		server.stop(0);
	}

	/** Sends every http:// request of this JVM here. */
	public void useAsProxy()
	{
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port()));
		System.setProperty("http.nonProxyHosts", "");
	}

	private void answer(HttpExchange exchange) throws IOException, JSONException
	{
		String path = exchange.getRequestURI().getPath();
		String lower = path == null ? "" : path.toLowerCase();
		if (lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".gif"))
		{
			send(exchange, "image/png", picture);
			return;
		}
		Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
		Object body = reply(q);
		if (body == null)
		{
			exchange.sendResponseHeaders(404, -1);
			return;
		}
		send(exchange, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
	}

	private synchronized Object reply(Map<String, String> q) throws JSONException
	{
		String type = q.get("type");
		if ("app".equals(type))
		{
			JSONObject row = new JSONObject();
			row.put("version", version);
			row.put("isTimeOut", "1");
			return table(row);
		}
		if ("AppNewBlocks".equals(type))
			return block(news, q.get("bid"), q.get("count"), true);
		if ("AppNewBlocksDetial".equals(type) || "new".equals(type))
			return table(row(find(news, q.get("id")), NEWS_FIELDS));
		if ("discuss".equals(type))
			return text(discuss(q));
		if ("Products".equals(type))
			return block(products, q.get("bid"), q.get("count"), false);
		if ("ProductsDetial".equals(type))
			return table(row(find(products, q.get("pid")), PRODUCT_FIELDS));
		if ("login".equals(type))
		{
			JSONObject u = users.get(value(q, "telephone"));
			if (u == null || !u.getString("password").equals(value(q, "password")))
				return table(null);
			JSONObject row = new JSONObject();
			row.put("userid", u.getString("userid"));
			row.put("SentCost", u.getString("SentCost"));
			row.put("SentTime", u.getString("SentTime"));
			return table(row);
		}
		if ("register".equals(type))
			return text(register(value(q, "telephone"), value(q, "password")));
		if ("findpassword".equals(type))
			return text(findPassword(value(q, "telephone"), value(q, "password")));
		if ("pushmsg".equals(type))
		{
			JSONObject o = new JSONObject();
			o.put("Table", pushmsgs);
			return o;
		}
		if ("pushuser".equals(type))
		{
			pushUsers.add(new String[] { value(q, "appid"), value(q, "username") });
			return text("Success");
		}
		return null;
	}

	private String discuss(Map<String, String> q) throws JSONException
	{
		if (!"0".equals(q.get("types")))
			return "不支持的评论操作";
		String contents = value(q, "contents");
		if (contents.trim().length() == 0)
			return "评论内容不能为空";
		JSONObject n = find(news, q.get("kindid"));
		if (n == null)
			return "该新闻不存在";
		comments.add(new String[] { String.valueOf(n.getInt("id")), contents });
		n.put("kindid", String.valueOf(Integer.parseInt(n.getString("kindid")) + 1));
		return "Success";
	}

	private String register(String telephone, String password) throws JSONException
	{
		if (telephone.length() == 0 || password.length() == 0)
			return "手机号和密码不能为空";
		if (users.containsKey(telephone))
			return "该手机号已注册";
		JSONObject u = new JSONObject();
		u.put("telephone", telephone);
		u.put("password", password);
		u.put("userid", String.valueOf(nextUserId++));
		u.put("SentCost", "0");
		u.put("SentTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		users.put(telephone, u);
		return "Success";
	}

	private String findPassword(String telephone, String password) throws JSONException
	{
		if (telephone.length() == 0 || password.length() == 0)
			return "手机号和密码不能为空";
		JSONObject u = users.get(telephone);
		if (u == null)
			return "该手机号未注册";
		u.put("password", password);
		return "Success";
	}

	private JSONObject block(List<JSONObject> rows, String bid, String count, boolean isNews) throws JSONException
	{
		int max = Integer.MAX_VALUE;
		try
		{
			max = Integer.parseInt(count);
		}
		catch (NumberFormatException e)
		{
			// no count: every row
		}
		JSONArray a = new JSONArray();
		for (JSONObject r : rows)
			if (a.length() < max && r.getString("bid").equals(bid))
				a.put(row(r, isNews ? NEWS_FIELDS : PRODUCT_FIELDS));
		JSONObject o = new JSONObject();
		o.put("Table", a);
		return o;
	}

	private static JSONObject find(List<JSONObject> rows, String id) throws JSONException
	{
		for (JSONObject r : rows)
			if (String.valueOf(r.getInt("id")).equals(id))
				return r;
		return null;
	}

	private static final String[] NEWS_FIELDS = { "id", "title", "abstract", "imageurl", "mediastate", "kindid" };
	private static final String[] PRODUCT_FIELDS = { "id", "title", "abstract", "imageurl", "price", "discount_price" };

	/** The answer row of a news item or product: the given fields of its data, or null. */
	private static JSONObject row(JSONObject data, String[] fields) throws JSONException
	{
		if (data == null)
			return null;
		JSONObject row = new JSONObject();
		for (String field : fields)
			row.put(field, data.get(field));
		return row;
	}

	/** {"Table":[row]}, or {"Table":[]} when row is null. */
	private static JSONObject table(JSONObject row) throws JSONException
	{
		JSONArray a = new JSONArray();
		if (row != null)
			a.put(row);
		JSONObject o = new JSONObject();
		o.put("Table", a);
		return o;
	}

	/** {"error":"[{\"Text\":\"...\"}]"}: the array is a string, as the app reads it. */
	private static JSONObject text(String message) throws JSONException
	{
		JSONObject t = new JSONObject();
		t.put("Text", message);
		JSONObject o = new JSONObject();
		o.put("error", new JSONArray().put(t).toString());
		return o;
	}

	private static String value(Map<String, String> q, String key)
	{
		String v = q.get(key);
		return v == null ? "" : v;
	}

	private static Map<String, String> query(String raw) throws IOException
	{
		Map<String, String> q = new HashMap<String, String>();
		if (raw == null)
			return q;
		for (String part : raw.split("&"))
		{
			int eq = part.indexOf('=');
			String key = eq < 0 ? part : part.substring(0, eq);
			String val = eq < 0 ? "" : part.substring(eq + 1);
			q.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(val, "UTF-8"));
		}
		return q;
	}

	private static void send(HttpExchange exchange, String contentType, byte[] body) throws IOException
	{
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
