/*
 * Maps one row, given as an object array, to a result object.
 */
package eb.dao;

public interface IClientRowExtractor{
	Object extractRow(Object[] os);
}
