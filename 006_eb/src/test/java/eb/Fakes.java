/*
 * Test helpers that build fake interface instances through dynamic proxies. Each method is
 * answered by its name from a map of fixed values or functions, and the helpers also wrap byte
 * arrays as servlet input and output streams.
 */
package eb;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ReadListener;
import javax.servlet.ServletInputStream;
import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;

/** 测试用: 按方法名应答的接口代理(servlet请求/应答、HttpClient等), 其余方法返回默认值 */
public class Fakes {
	public interface Fn {
		Object apply(Object[] args) throws Exception;
	}

	/**
	 * Reads keys and values in alternating pairs, for example ("getMethod", "POST"). An odd count
	 * fails on the missing value, and a later duplicate name overwrites an earlier one.
	 */
	public static Map<String, Object> answers(Object... kv) {
		Map<String, Object> m = new HashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	@SuppressWarnings("unchecked")
	public static <T> T of(Class<T> c, final Map<String, Object> answers) {
		return (T) Proxy.newProxyInstance(c.getClassLoader(), new Class<?>[] { c }, (p, m, a) -> {
			// Overloads share one answer, since only the method name is matched. A fixed value
			// must fit the return type or the cast fails at the call site.
			Object v = answers.get(m.getName());
			if (v instanceof Fn) return ((Fn) v).apply(a);
			if (v != null) return v;
			// Unanswered methods return false, 0 or 0L for those three primitive types and null
			// for all else. Other primitive return types fail when null is unboxed. equals,
			// hashCode and toString also pass through here.
			Class<?> r = m.getReturnType();
			if (r == boolean.class) return false;
			if (r == int.class) return 0;
			if (r == long.class) return 0L;
			return null;
		});
	}

	public static ServletInputStream input(byte[] datas) {
		final ByteArrayInputStream is = new ByteArrayInputStream(datas);
		return new ServletInputStream() {
			public int read() {
				return is.read();
			}

			// servlet 3.1 (gwt-user bundles 2.5, which lacks them)
			public boolean isFinished() {
				// Reports finished as soon as no bytes remain, and read then returns -1.
				return is.available() == 0;
			}

			public boolean isReady() {
				return true;
			}

			public void setReadListener(ReadListener l) {
			}
		};
	}

	public static ServletOutputStream output(final ByteArrayOutputStream os) {
		return new ServletOutputStream() {
			// Only single-byte write is supplied, so array writes go one byte at a time through
			// the inherited OutputStream loop.
			public void write(int b) {
				os.write(b);
			}

			public boolean isReady() {
				return true;
			}

			public void setWriteListener(WriteListener l) {
			}
		};
	}

}
