package obnotia.administration.editors;

/**
 * Access to the span requirements and the computed offsets and sizes along one
 * axis, addressed through a current index set with {@link #setIndex(int)}.
 */
abstract class SpanLayoutBase {

  public static final int BASE_VALUE = 1;

  abstract void setOffset(int value);

  abstract int getOffset();

  abstract void setSize(int value);

  abstract int getSize();

  abstract int getCount();

  abstract void setIndex(int value);

  abstract float getMinimum(float value);

  abstract float getPreferred(float value);

  abstract float getMaximum(float value);

  abstract int getFlag();

  abstract float getSpacing();

  abstract float getPadding();

}
