/*
 * Checks ParamParser.parse. Each key comes out reversed, a nested key has its parent's reversed
 * key appended, keys keep their order, and each key takes the type of the marker that ends it.
 */
package app.query.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class ParamParserTest {

    @Test
    public void nestedSegmentsGiveReversedKeysWithTheirMarkerTypes() {
        Map<String, MarkerType> map = ParamParser.parse("ab:cd,ef??");
        // For example, cd inside ab gives dc + ba = dcba, and ef inside ab gives feba.
        assertEquals(List.of("ba", "dcba", "feba"), new ArrayList<>(map.keySet()));
        assertEquals(MarkerType.COLON, map.get("ba"));
        assertEquals(MarkerType.COLON, map.get("dcba"));
        assertEquals(MarkerType.EXCLAMATION, map.get("feba"));

        assertEquals(Map.of("x", MarkerType.EXCLAMATION), ParamParser.parse("x!"));
        assertEquals(0, ParamParser.parse("").size());
        // A child that ends the input closes its parent too.
        assertEquals(Map.of("ab", MarkerType.EXCLAMATION), ParamParser.parse("b&a?"));
    }

    @Test
    public void keyGivenTwiceThrows() {
        // Both a? segments give the key a.
        assertThrows(IllegalArgumentException.class, () -> ParamParser.parse("a?a?"));
    }
}
