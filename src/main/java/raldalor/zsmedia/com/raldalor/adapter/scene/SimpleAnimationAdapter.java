/*
 * Declares an empty class that has no fields or methods.
 */
package raldalor.zsmedia.com.raldalor.adapter.scene;

public class SimpleAnimationAdapter {
}
