/*
 * Stand-in for the store's pay server (the billing of the pay SDK, com.letv.tvos.paysdk): payment
 * list, recommend pictures, orders (signed; number and total computed from the request), order
 * state, order completion, order lists, user coins (a paid recharge order adds its amount), VIP list
 * and VIP order, product info (the VIP products, and any product seen in an order).
 * Plain JDK, so it runs on its own. It answers as billing does without a payment: every order it
 * creates stays unpaid. Only test code calls setOrderPaid and setUserCoins, the way a payment or a
 * coin account would change them.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Keeps all state in the one instance that register creates and stores in current, so setOrderPaid
 * and setUserCoins work only after register and act on the most recently registered server. answer
 * is synchronized on that same instance, so a test's change and a request never interleave. Each
 * known path builds an entity from the request's parameters (for vip/order, also the body's string
 * pairs) and sends it as resultStatus 1; refusals go through error as resultStatus 0 with a code.
 * Order numbers are LP plus 16 upper-cased hex digits of an MD5 over the order's fields and a
 * running sequence, so identical orders still differ.
 */
public class PayApi {

	/** The product a coin recharge orders: paid, its amount goes to the user's coins. */
	static final String RECHARGE = "lecoin_recharge";

	/** Unpaid; paid and waiting for completion; completed. */
	static final String UNPAID = "WP", PAID = "CG", COMPLETED = "OC";

	private static PayApi current;

	private final Map<String, Map<String, Object>> orders = new LinkedHashMap<String, Map<String, Object>>();
	private final Map<String, Object[]> coins = new LinkedHashMap<String, Object[]>();
	private final Map<String, Object[]> products = new LinkedHashMap<String, Object[]>();
	private int sequence;

	private PayApi() {
		products.put("VIP_MONTH", new Object[] { "VIP会员(1个月)", new BigDecimal("15.00"), 30 });
		products.put("VIP_YEAR", new Object[] { "VIP会员(12个月)", new BigDecimal("150.00"), 365 });
	}

	public static void register(StubServer server) {
		final PayApi api = new PayApi();
		current = api;
		server.handle("/pay/", exchange -> {
			try {
				api.answer(exchange);
			} catch (RuntimeException e) {
				e.printStackTrace();
				StubServer.send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			}
		});
	}

	/** Test code only: the order was paid. */
	public static void setOrderPaid(String orderNumber) {
		synchronized (current) {
			Map<String, Object> order = current.orders.get(orderNumber);
			order.put("status", PAID);
			if (RECHARGE.equals(order.get("externalProductId"))) {
				Object[] account = current.coins((String) order.get("username"));
				BigDecimal amount = new BigDecimal((String) order.get("price")).multiply(new BigDecimal((Integer) order.get("quality")));
				current.coins.put((String) order.get("username"), new Object[] { ((BigDecimal) account[0]).add(amount), account[1] });
			}
		}
	}

	/** Test code only: the user's coin balance and pay password (null: none set). */
	public static void setUserCoins(String userId, String balance, String password) {
		synchronized (current) {
			current.coins.put(userId, new Object[] { new BigDecimal(balance), password });
		}
	}

	private synchronized void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring("/pay/".length());
		String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
		if (path.startsWith("image/")) {
			BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(image, "png", png);
			StubServer.send(exchange, 200, "image/png", png.toByteArray());
			return;
		}
		Map<String, String> p = StubServer.params(exchange);
		if (path.equals("vip/order")) {
			// the body is a flat JSON object of strings
			Matcher pair = Pattern.compile("\"(\\w+)\":\"([^\"]*)\"").matcher(StubServer.body(exchange));
			while (pair.find()) {
				p.put(pair.group(1), pair.group(2));
			}
		}
		Object entity;
		switch (path) {
		case "payment/list":
		case "payment/v2/list":
			entity = Arrays.asList(payment("支付宝", "ALIPAY", "ALIPAY_QR", base), payment("微信支付", "WEIXIN", "WEIXIN_QR", base),
					payment("乐币", "LECOIN", "VIRTUAL_CURRENCY", base));
			break;
		case "payment/recommend":
			entity = map("items", Arrays.asList(map("payType", "VIRTUAL_CURRENCY", "rightPicUrl", base + "/pay/image/recommend.png")));
			break;
		case "consumer/hasbuy":
			entity = map("hasBuy", bought(p.get("username"), p.get("sku")) > 0);
			break;
		case "product/info":
		case "product/buyinfo":
			Object[] product = product(p.get("sku"));
			if (product == null) {
				error(exchange, "PRODUCT_NOT_FOUND", "no product " + p.get("sku"));
				return;
			}
			entity = map("sku", p.get("sku"), "name", product[0], "price", product[1].toString(), "boughtQuantity",
					bought(p.get("username"), p.get("sku")));
			break;
		case "order/create":
			entity = createOrder(exchange, p, base);
			if (entity == null) {
				return;
			}
			break;
		case "order/state":
			List<Object> states = new ArrayList<Object>();
			for (String number : p.getOrDefault("orderNumbers", "").split(",")) {
				Map<String, Object> order = orders.get(number);
				if (order != null && order.get("username").equals(p.get("username"))) {
					states.add(map("orderNumber", number, "status", order.get("status")));
				}
			}
			entity = map("orders", states);
			break;
		case "order/list":
			List<Object> list = new ArrayList<Object>();
			for (Map<String, Object> order : orders.values()) {
				if (order.get("username").equals(p.get("username")) && order.get("master").equals(p.get("master"))
						&& (p.get("orderStatus") == null || order.get("status").equals(p.get("orderStatus")))) {
					list.add(order);
				}
			}
			int pageNum = Integer.parseInt(p.getOrDefault("pageNum", "20"));
			int from = Math.min(list.size(), (Integer.parseInt(p.getOrDefault("page", "1")) - 1) * pageNum);
			entity = map("total", list.size(), "orders", list.subList(from, Math.min(list.size(), from + pageNum)));
			break;
		case "order/complete":
			Map<String, Object> done = orders.get(p.get("orderNumber"));
			if (done == null || !PAID.equals(done.get("status"))) {
				error(exchange, "ORDER_NOT_FOUND", "no paid order " + p.get("orderNumber"));
				return;
			}
			done.put("status", COMPLETED);
			entity = COMPLETED;
			break;
		case "coin/user":
			Object[] account = coins(p.get("userId"));
			entity = map("entity", map("balance", account[0], "isSetPass", account[1] == null ? 0 : 1));
			break;
		case "vip/list/MEMBER":
			List<Object> vips = new ArrayList<Object>();
			for (Map.Entry<String, Object[]> vip : products.entrySet()) {
				vips.add(map("sku", vip.getKey(), "name", vip.getValue()[0], "amount", vip.getValue()[1], "days", vip.getValue()[2]));
			}
			entity = vips;
			break;
		case "vip/order":
			Object[] vip = products.get(p.get("sku"));
			if (vip == null || p.get("amount") == null || ((BigDecimal) vip[1]).compareTo(new BigDecimal(p.get("amount"))) != 0) {
				error(exchange, "PARAMS_ERROR", "no VIP " + p.get("sku") + " at " + p.get("amount"));
				return;
			}
			Map<String, Object> order = order(p.get("ssoUid"), "letv.uc", p.get("sku"), null, (String) vip[0], (BigDecimal) vip[1], 1, null);
			entity = map("orderNumber", order.get("orderNumber"), "sku", p.get("sku"), "amount", vip[1]);
			break;
		default:
			StubServer.send(exchange, 404, "text/plain", path.getBytes(StandardCharsets.UTF_8));
			return;
		}
		StubServer.sendJson(exchange, json(map("resultStatus", 1, "entity", entity)));
	}

	/** A signed order from the request; null when it was refused (the error was sent). */
	private Map<String, Object> createOrder(HttpExchange exchange, Map<String, String> p, String base) throws IOException {
		String sku = p.get("sku");
		String name = p.get("marketName");
		BigDecimal price;
		if (p.get("username") == null) {
			error(exchange, "PARAMS_ERROR", "no username");
			return null;
		}
		if (sku != null) {
			Object[] product = products.get(sku);
			if (product == null) {
				error(exchange, "PRODUCT_NOT_FOUND", "no product " + sku);
				return null;
			}
			name = (String) product[0];
			price = (BigDecimal) product[1];
		} else if (p.get("externalProductId") != null && p.get("price") != null) {
			price = new BigDecimal(p.get("price"));
		} else {
			error(exchange, "PARAMS_ERROR", "no sku, nor product id and price");
			return null;
		}
		int quantity = Integer.parseInt(p.getOrDefault("quantity", "1"));
		BigDecimal total = price.multiply(new BigDecimal(quantity)).setScale(2, BigDecimal.ROUND_FLOOR);
		if ("VIRTUAL_CURRENCY".equals(p.get("paymentChannelCode"))) {
			Object[] account = coins(p.get("username"));
			if (account[1] != null && !account[1].equals(p.get("password"))) {
				error(exchange, "PASSWORD_ERROR", "wrong pay password");
				return null;
			}
			if (((BigDecimal) account[0]).compareTo(total) < 0) {
				error(exchange, "BALANCE_NOT_ENOUGH", "balance " + account[0] + " < " + total);
				return null;
			}
		}
		Map<String, Object> order = order(p.get("username"), p.get("master"), sku, p.get("externalProductId"), name, price, quantity,
				p.get("paymentChannelCode"));
		String number = (String) order.get("orderNumber");
		return map("orderNumber", number, "username", p.get("username"), "marketName", name, "thumbnail", p.get("productImg"),
				"price", price, "quantity", quantity, "totalAmount", total, "qrCodeUrl", base + "/pay/qr/" + number,
				"sign", md5(number + "|" + total + "|" + p.get("username")));
	}

	private Map<String, Object> order(String username, String master, String sku, String productId, String name, BigDecimal price,
			int quantity, String channel) {
		String number = "LP" + md5(username + "|" + master + "|" + sku + "|" + productId + "|" + quantity + "|" + ++sequence)
				.substring(0, 16).toUpperCase();
		Map<String, Object> order = map("orderNumber", number, "username", username, "master", String.valueOf(master), "sku", sku,
				"externalProductId", productId, "marketName", name, "price", price.toString(), "quality", quantity,
				"paymentChannelCode", channel, "status", UNPAID);
		orders.put(number, order);
		return order;
	}

	/** Name and price of a VIP product, or of a product that an order named; null when unknown. */
	private Object[] product(String sku) {
		Object[] product = products.get(sku);
		if (product != null || sku == null) {
			return product;
		}
		for (Map<String, Object> order : orders.values()) {
			if (isOf(order, sku)) {
				return new Object[] { order.get("marketName"), new BigDecimal((String) order.get("price")) };
			}
		}
		return null;
	}

	/** Whether the order is of the product: by its sku, or by the game's own product id. */
	private static boolean isOf(Map<String, Object> order, String sku) {
		return sku.equals(order.get("sku")) || sku.equals(order.get("externalProductId"));
	}

	/** How many of the product the user paid for. */
	private int bought(String username, String sku) {
		int count = 0;
		for (Map<String, Object> order : orders.values()) {
			if (order.get("username").equals(username) && !UNPAID.equals(order.get("status"))
					&& isOf(order, sku)) {
				count += (Integer) order.get("quality");
			}
		}
		return count;
	}

	/** Balance and pay password of the user; a new user has no coins and no password. */
	private Object[] coins(String userId) {
		Object[] account = coins.get(userId);
		return account != null ? account : new Object[] { BigDecimal.ZERO, null };
	}

	private static Map<String, Object> payment(String name, String typeCode, String channelCode, String base) {
		return map("name", name, "typeCode", typeCode, "channelCode", channelCode, "prompt", "请使用" + name + "扫码支付",
				"iconUrl", base + "/pay/image/" + typeCode + ".png", "cutlineUrl", base + "/pay/image/cutline.png");
	}

	private static void error(HttpExchange exchange, String code, String message) throws IOException {
		StubServer.sendJson(exchange, json(map("resultStatus", 0, "errorCode", code, "errorMessage", message)));
	}

	private static String json(Object value) {
		if (value instanceof Map) {
			StringBuilder json = new StringBuilder("{");
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				json.append(json.length() > 1 ? "," : "").append(json(entry.getKey())).append(':').append(json(entry.getValue()));
			}
			return json.append('}').toString();
		}
		if (value instanceof List) {
			StringBuilder json = new StringBuilder("[");
			for (Object item : (List<?>) value) {
				json.append(json.length() > 1 ? "," : "").append(json(item));
			}
			return json.append(']').toString();
		}
		if (value instanceof String) {
			return '"' + ((String) value).replace("\\", "\\\\").replace("\"", "\\\"") + '"';
		}
		return String.valueOf(value);
	}

	private static Map<String, Object> map(Object... pairs) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i < pairs.length; i += 2) {
			map.put((String) pairs[i], pairs[i + 1]);
		}
		return map;
	}

	private static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
