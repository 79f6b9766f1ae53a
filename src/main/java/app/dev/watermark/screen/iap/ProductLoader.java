package app.dev.watermark.screen.iap;

public class ProductLoader {

	public void requestProduct(String myKey, Callback callback) {
		throw null;
	}

	public interface Callback {
	}
}
