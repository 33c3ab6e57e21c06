/*
 * Turns a character sequence into an f mapping string keys to MarkerType values. parse calls
 * parseSegment repeatedly. parseSegment splits the text at the markers & ? ! : and , pushes each
 * reversed piece onto a stack shared by nested segments, and at ! ? : or , joins the stack into a
 * key. That key is paired with the MarkerType whose primary or secondary character equals the
 * marker. Pairs are stored in result.a at even and odd indexes, with result.b counting them. parse
 * then builds a linear-probing slot table over those pairs, sized from the count, and passes it to
 * m with the pair array.
 */
package app.query.parse;

import a.e.b.j;

import b.b.a.b.e;
import b.b.a.b.f;
import b.b.a.b.m;

import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.primitives.Ints;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import text.codec.XorBase64Decoder;

/**
 * Parses a marker-delimited character sequence into an immutable map from
 * keys (built from reversed segments) to {@link MarkerType} values.
 */
public abstract class ParamParser
{
  /** Combines the collected parts into a key. */
  public static final Joiner KEY_JOINER = Joiner.on( "" );

  /**
   * Parse an entire sequence and return a map of key-type pairs.
   * Types use {@link MarkerType} instances to identify the supported markers.
   */
  public static f<String, MarkerType> parse( final CharSequence seq )
  {
    // Pairs collect here: key at index 2n, value at 2n+1, with b holding the pair count n.
    final e<String, MarkerType> result = new e<>();
    final int len = seq.length();
    int pos = 0;

    // Each top-level segment starts with a fresh stack, so its keys never include pieces from
    // earlier top-level segments.
    while ( pos < len )
    {
      final List<CharSequence> parts = new LinkedList<>();
      pos += parseSegment( parts, seq, pos, result );
    }

    // Build the immutable map from the collected key/value pairs
    result.c = true;
    final int size = result.b;
    final Object[] entries = result.a;
    f<String, MarkerType> map;

    // No pairs give m.g; exactly one pair gives an m with no slot table; otherwise a table is
    // built.
    if ( size != 0 )
    {
      Object table = null;

      if ( size != 1 )
      {
        Preconditions.checkPositionIndex( size, entries.length >> 1 );
        final int wanted = Math.max( size, 2 );
        int tableSize;

        if ( wanted < 751619276 )
        {
          // The smallest power of two at or above wanted is doubled until 70% of it holds wanted.
          // For example, 5 pairs give 8 slots (5.6 ≥ 5), while 6 pairs give 16 (5.6 < 6).
          for ( tableSize = Integer.highestOneBit( wanted - 1 ) << 1; tableSize * 0.7 < wanted; tableSize <<= 1 ) {}
        }
        else
        {
          // Very large counts get the capped size; a count at or beyond the cap throws instead.
          tableSize = Ints.MAX_POWER_OF_TWO;
          if ( wanted >= Ints.MAX_POWER_OF_TWO ) {
            throw new IllegalArgumentException( XorBase64Decoder.decode( "" ) );
          }
        }

        if ( size != 1 )
        {
          final int mask = tableSize - 1;

          // Slot width follows the table size: bytes up to 128 slots, shorts up to 32768, ints
          // above. Each slot holds a key's index in entries, and -1 marks an empty slot.
          if ( tableSize > 128 )
          {
            if ( tableSize > 32768 )
            {
              final int[] slots = new int[tableSize];
              table = slots;
              Arrays.fill( slots, -1 );

              for ( int n = 0; n < size; n++ )
              {
                final int keyIndex = n * 2;
                final Object key = entries[keyIndex];
                final Object value = entries[keyIndex ^ 1];
                j.h( key, value );
                // Probing starts at the slot that j.b0 derives from the key's hash and steps by
                // one, wrapping through the mask, until it finds an empty slot. An equal key
                // already present throws m.c.
                int bucket = j.b0( key.hashCode() );

                while ( true )
                {
                  bucket &= mask;
                  final int found = slots[bucket];
                  if ( found == -1 ) {
                    break;
                  }
                  if ( entries[found].equals( key ) ) {
                    throw m.c( key, value, entries, found );
                  }
                  bucket++;
                }

                slots[bucket] = keyIndex;
              }
            }
            else
            {
              final short[] slots = new short[tableSize];
              table = slots;
              Arrays.fill( slots, (short) -1 );

              for ( int n = 0; n < size; n++ )
              {
                final int keyIndex = n * 2;
                final Object key = entries[keyIndex];
                final Object value = entries[keyIndex ^ 1];
                j.h( key, value );
                int bucket = j.b0( key.hashCode() );

                while ( true )
                {
                  bucket &= mask;
                  // Read unsigned, so the -1 fill shows as 65535. Keys stay below that because at
                  // most 70% of 32768 slots are used, which keeps indexes under about 45900.
                  final int found = slots[bucket] & 0xffff;
                  if ( found == 65535 ) {
                    break;
                  }
                  if ( entries[found].equals( key ) ) {
                    throw m.c( key, value, entries, found );
                  }
                  bucket++;
                }

                slots[bucket] = (short) keyIndex;
              }
            }
          }
          else
          {
            final byte[] slots = new byte[tableSize];
            table = slots;
            Arrays.fill( slots, (byte) -1 );

            for ( int n = 0; n < size; n++ )
            {
              final int keyIndex = n * 2;
              final Object key = entries[keyIndex];
              final Object value = entries[keyIndex ^ 1];
              j.h( key, value );
              int bucket = j.b0( key.hashCode() );

              while ( true )
              {
                bucket &= mask;
                // Read unsigned, so the -1 fill shows as 255. With at most 89 pairs in 128 slots,
                // key indexes stay at or below 176.
                final int found = slots[bucket] & 0xff;
                if ( found == 255 ) {
                  break;
                }
                if ( entries[found].equals( key ) ) {
                  throw m.c( key, value, entries, found );
                }
                bucket++;
              }

              slots[bucket] = (byte) keyIndex;
            }
          }
        }
        else
        {
          j.h( entries[0], entries[1] );
        }

        // m receives the slot table, the pair array and the pair count.
        map = new m<>( table, entries, size );
      }
      else
      {
        j.h( entries[0], entries[1] );
        map = new m<>( null, entries, 1 );
      }
    }
    else
    {
      map = (m) m.g;
    }

    return map;
  }

  /**
   * Parse one reverse-scanned segment. CharSequence parts are accumulated in
   * {@code parts} (reversed). When a key-terminating marker is found, the
   * joined key is stored with the corresponding type. The method then recurses
   * for any remaining segments after the marker.
   *
   * @return number of characters consumed
   */
  public static int parseSegment( final List<CharSequence> parts, final CharSequence seq, final int start, final e<String, MarkerType> result )
  {
    // Worked example: "ab!cd?" stores "ba" under the '!' type, then recurses to store "dcba" under
    // the '?' type. Likewise "a&b!" stores only "ba", because '&' ends a piece without storing a
    // key.
    int i = start;
    final int len = seq.length();
    // When the scan runs to the end without a marker, this holds the last character read, or 0 if
    // none was read. In that case none of the key branches below match.
    char marker = 0;

    while ( i < len ) {
      marker = seq.charAt( i );

      if ( marker == '&' || marker == '?' || marker == '!' || marker == ':' || marker == ',' ) {
        break;
      }

      i++;
    }

    final CharSequence raw = seq.subSequence( start, i );
    // Inserted at the front, so joining the stack yields the newest piece first, followed by its
    // ancestors' pieces.
    parts.add( 0, reverse( new StringBuilder( raw ) ) );

    // Key-terminating markers: ! ? : ,
    if
    (
         marker == '!'
      || marker == '?'
      || marker == ':'
      || marker == ','
    )
    {
      final String key = KEY_JOINER.join( parts );
      // An empty key, such as a marker right at the start with an empty stack, is skipped without
      // error.
      if ( key.length() > 0 )
      {
        MarkerType tag = null;

        for ( final MarkerType t : MarkerType.values() )
        {
          if ( t.primary == marker || t.secondary == marker ) {
            tag = t;
            break;
          }
        }

        // Reached only if no MarkerType matches the marker; the thrown message ends with that
        // marker character.
        if ( tag == null ) {
          throw new IllegalArgumentException( XorBase64Decoder.decode( "" ) + marker );
        }

        // Append the key/type pair to the builder, growing its storage if needed
        final int needed = ( result.b + 1 ) * 2;
        final Object[] current = result.a;
        if ( needed > current.length ) {
          result.a = Arrays.copyOf( current, b.b.a.b.a_2.a( current.length, needed ) );
          result.c = false;
        }
        j.h( key, tag );
        final Object[] entries = result.a;
        final int size = result.b;
        final int index = size * 2;
        entries[index] = key;
        entries[index + 1] = tag;
        result.b = size + 1;
      }
    }

    // Steps past the marker. When the scan hit the end, i becomes len + 1, so parse's pos < len
    // test ends its loop.
    i++;

    // '?' and ',' close this nesting level. After '!', ':' or '&', the following segments are
    // parsed as children that share and extend the stack.
    while
    (
      marker != '?'
    &&
      marker != ','
    )
    {
      if ( i >= len ) {
        break;
      }

      i += parseSegment( parts, seq, i, result );

      // After a child returns, the character at i decides whether this level closes too; 0 stands
      // for the end of input.
      marker = i < len ? seq.charAt( i ) : 0;
      if
      (
           marker == '?'
        || marker == ','
      )
      {
        i++;
        break;
      }
    }

    // Pops the piece this call pushed, so sibling segments see only their ancestors' pieces.
    removeAt( parts, 0 );

    return i - start;
  }

  /**
   * Removes the element at {@code position}.
   *
   * @param list  list receiver
   * @return  removed element
   */
  public static Object removeAt( final List list, final int position ) {
    return list.remove( position );
  }

  /**
   * Reverses a mutable string buffer.
   *
   * @return  reversed mutable sequence
   */
  public static StringBuilder reverse( final StringBuilder sb ) {
    return sb.reverse();
  }
}
