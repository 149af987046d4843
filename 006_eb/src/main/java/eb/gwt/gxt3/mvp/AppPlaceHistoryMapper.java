/*
 * Maps browser history tokens to AppPlace and back through AppPlace's Tokenizer.
 */
package eb.gwt.gxt3.mvp;

import com.google.gwt.place.shared.PlaceHistoryMapper;
import com.google.gwt.place.shared.WithTokenizers;

import eb.gwt.gxt3.place.AppPlace;

@WithTokenizers({AppPlace.Tokenizer.class})
public interface AppPlaceHistoryMapper extends PlaceHistoryMapper {

}
