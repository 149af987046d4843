// Stand-in for JDK 8's system class loader (a URLClassLoader over java.class.path, with rt.jar): what GWT 2.5.1's compiler scans on JDK 17.
package com.google.gwt.dev.jdk17;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.stream.Stream;

/**
 * Start the compiler with -Djava.system.class.loader=com.google.gwt.dev.jdk17.ClassPathSystemClassLoader.
 * GWT finds its sources through URLClassLoader.getURLs() of the context loader, and its JdtCompiler$JreIndex
 * opens java/lang/Object.class as a JarURLConnection to list the JRE's packages.
 */
public class ClassPathSystemClassLoader extends URLClassLoader {
	static final String OBJECT_CLASS = "java/lang/Object.class";

	static {
		registerAsParallelCapable();
	}

	private URL jreIndex;

	public ClassPathSystemClassLoader(ClassLoader parent) {
		super(classPath(), parent);
	}

	private static URL[] classPath() {
		List<URL> urls = new ArrayList<URL>();
		for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
			if (entry.isEmpty()) {
				continue;
			}
			try {
				urls.add(new File(entry).toURI().toURL());
			} catch (MalformedURLException e) {
				throw new IllegalArgumentException(entry, e);
			}
		}
		return urls.toArray(new URL[0]);
	}

	@Override
	public URL getResource(String name) {
		// Unlike JDK 8's loader, which gives Object.class inside rt.jar, this gives the generated
		// index jar, whose other class entries are empty.
		if (OBJECT_CLASS.equals(name)) {
			try {
				return jreIndex();
			} catch (IOException e) {
				throw new IllegalStateException("cannot list the runtime image's classes", e);
			}
		}
		return super.getResource(name);
	}

	@Override
	public InputStream getResourceAsStream(String name) {
		if (OBJECT_CLASS.equals(name)) {
			return Object.class.getResourceAsStream("Object.class");
		}
		return super.getResourceAsStream(name);
	}

	/** A jar (made once) whose entries name every class of the runtime image; java/lang/Object.class holds the real bytes. */
	private synchronized URL jreIndex() throws IOException {
		if (jreIndex != null) {
			return jreIndex;
		}
		File jar = File.createTempFile("jre-index", ".jar");
		jar.deleteOnExit();
		FileSystem jrt = FileSystems.getFileSystem(URI.create("jrt:/"));
		try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar.toPath()));
				Stream<Path> modules = Files.list(jrt.getPath("/modules"))) {
			for (Path module : (Iterable<Path>) modules::iterator) {
				try (Stream<Path> files = Files.walk(module)) {
					for (Path p : (Iterable<Path>) files::iterator) {
						String name = module.relativize(p).toString();
						if (!name.endsWith(".class") || name.equals("module-info.class")) {
							continue;
						}
						out.putNextEntry(new JarEntry(name));
						if (name.equals(OBJECT_CLASS)) {
							out.write(Files.readAllBytes(p));
						}
						out.closeEntry();
					}
				}
			}
		}
		jreIndex = new URL("jar:" + jar.toURI() + "!/" + OBJECT_CLASS);
		return jreIndex;
	}
}
