/*
 * Tests SmilesQRCode.generateQRCode. A generated PNG is read back with ImageIO and decoded with
 * the ZXing QR reader to check that it carries the original text. Invalid content and sizes are
 * checked for the exact messages of the runtime exceptions they raise.
 */
package br.com.melnelix.framework.commons.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import br.com.melnelix.framework.commons.utils.enums.QRCodeImageType;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.junit.Test;

public class SmilesQRCodeTest {

	private final SmilesQRCode qrCode = new SmilesQRCode();

	@Test
	public void generatesPngBytesThatDecodeToTheContent() throws Exception {
		String content = "https://127.0.0.1/members/123456782";
		// The result is cast to ByteArrayOutputStream, so for PNG the method must return that type
		// or the test fails with ClassCastException.
		ByteArrayOutputStream png = (ByteArrayOutputStream) qrCode.generateQRCode(new StringBuffer(content), QRCodeImageType.PNG, 300, 300);

		// HybridBinarizer turns the image's luminance into black and white modules for
		// QRCodeReader to decode.
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
				new BufferedImageLuminanceSource(ImageIO.read(new ByteArrayInputStream(png.toByteArray())))));
		assertEquals(content, new QRCodeReader().decode(bitmap).getText());
	}

	@Test
	public void refusesEmptyContentAndSizesOver1000() {
		assertRefused(null, 100, 100, "Conteudo do QRCode nao definido");
		// Whitespace-only content is treated as missing, just like null.
		assertRefused(new StringBuffer("  "), 100, 100, "Conteudo do QRCode nao definido");
		// 1000 is the largest accepted size; 1001 is refused for width and for height, each with
		// its own message.
		assertRefused(new StringBuffer("x"), 1001, 100, "A largura maxima do QRCode nao pode ser maior que 1000");
		assertRefused(new StringBuffer("x"), 100, 1001, "A altura maxima do QRCode nao pode ser maior que 1000");
	}

	private void assertRefused(StringBuffer content, int width, int height, String message) {
		try {
			qrCode.generateQRCode(content, QRCodeImageType.PNG, width, height);
			// fail throws AssertionError, which is an Error, so the RuntimeException catch below
			// cannot swallow it.
			fail("accepted " + content + " at " + width + "x" + height);
		} catch (RuntimeException e) {
			assertEquals(message, e.getMessage());
		}
	}
}
