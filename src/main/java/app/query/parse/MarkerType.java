package app.query.parse;

/**
 * The type a key takes from the marker that ends it. Each type pairs a marker that goes on into
 * what follows the key ({@code primary}) with one that closes its group ({@code secondary}).
 */
public enum MarkerType
{
  EXCLAMATION( '!', '?' ),
  COLON( ':', ',' );

  public final char primary;
  public final char secondary;

  MarkerType( final char primary, final char secondary )
  {
    this.primary = primary;
    this.secondary = secondary;
  }
}
