/*
 * Generates a random code, keeps it in the HTTP session and streams it as a noisy PNG, then checks
 * a later request's addcode parameter against it. prepareAddCode has to run in a session before
 * checkAddCode can succeed. The two methods share the code only through the session attribute
 * under SESSION_KEY. Length and alphabet come from the mutable static fields, which are read again
 * on every call.
 */
package eb.service.web;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * 验证码: prepareAddCode生成图片并把验证码存入session, checkAddCode比较请求参数addcode与session中的值(一次有效)
 */
public class AddcodeUtils {
	public static final String SESSION_KEY = "eb_addcode";
	public static final String PARAM_NAME = "addcode";
	/** 验证码长度 */
	public static int randomLength = 4;
	/** 只用数字 */
	public static boolean IS_SIMPLY_CODE = false;

	private static final String DIGITS = "0123456789";
	// 去掉易混淆的0,O,1,I,l
	private static final String CHARS = "23456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz";
	private static final Random random = new SecureRandom();

	/**
	 * Appends randomLength characters, each drawn uniformly from the chosen alphabet; a length of
	 * zero or less gives an empty string.
	 */
	public static String genCode() {
		String src = IS_SIMPLY_CODE ? DIGITS : CHARS;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < randomLength; i++) {
			sb.append(src.charAt(random.nextInt(src.length())));
		}
		return sb.toString();
	}

	public static void prepareAddCode(HttpServletRequest request, HttpServletResponse response) throws IOException {
		String code = genCode();
		// The code is stored before drawing, so it is in the session even if writing the image
		// fails.
		request.getSession(true).setAttribute(SESSION_KEY, code);

		// Each character gets a 15-pixel cell plus a margin: for length 4 the image is 70 by 22
		// and glyphs start at x = 6, 21, 36 and 51.
		int width = 15 * randomLength + 10, height = 22;
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, width, height);
		g.setColor(Color.LIGHT_GRAY);
		for (int i = 0; i < 20; i++) {
			int x = random.nextInt(width), y = random.nextInt(height);
			g.drawLine(x, y, x + random.nextInt(12), y + random.nextInt(12));
		}
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 18));
		for (int i = 0; i < code.length(); i++) {
			// Every channel stays below 120, so characters stay dark against the white background
			// and the light gray noise strokes.
			g.setColor(new Color(random.nextInt(120), random.nextInt(120), random.nextInt(120)));
			g.drawString(String.valueOf(code.charAt(i)), 15 * i + 6, 17);
		}
		g.dispose();

		// No-cache headers make each image request reach the server and replace the session code.
		response.setHeader("Pragma", "No-cache");
		response.setHeader("Cache-Control", "no-cache");
		response.setDateHeader("Expires", 0);
		response.setContentType("image/png");
		OutputStream os = response.getOutputStream();
		ImageIO.write(image, "png", os);
		os.flush();
	}

	public static boolean checkAddCode(HttpServletRequest request) {
		HttpSession session = request.getSession(false);
		if (session == null) {
			return false;
		}
		String code = (String) session.getAttribute(SESSION_KEY);
		// Removing the code before comparing means a wrong answer also uses it up and the client
		// needs a new image; case and surrounding spaces of the input are ignored.
		session.removeAttribute(SESSION_KEY);
		String value = request.getParameter(PARAM_NAME);
		return code != null && value != null && code.equalsIgnoreCase(value.trim());
	}
}
