/*
 * Contract for a shutdown hook that EBInitServlet runs when the servlet is destroyed.
 */
package eb.service;

public interface DestroyService extends Service{
	public void destroy();
}
