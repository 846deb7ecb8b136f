/*
 * Shows a downloaded book one page image at a time. Each page is stored as a Base64 text file,
 * named by its zero-based index, under CurrentAffair's current book path. show reads the whole
 * file, decodes it and sets the bitmap. The page count comes from CurrentBook and the start page
 * from the shared study page counter.
 */
package selvobex.vruksha.np;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

import selvobex.sa.response;
import snippet.CurrentAffair;
import snippet.CurrentBook;

public class CurlActivity extends AppCompatActivity implements View.OnClickListener {

	ImageView page;
	int index, total;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_curl);
		page = (ImageView) findViewById(R.id.page);
		findViewById(R.id.previous).setOnClickListener(this);
		findViewById(R.id.next).setOnClickListener(this);
		// total is a decimal string; a non-numeric value throws here.
		total = Integer.parseInt(CurrentBook.getInstance().getTotal());
		// Clamps the saved counter into 0..total-1. For example, counter 7 with total 5 starts at
		// index 4, and total 0 gives max(0, -1) = 0.
		index = Math.max(0, Math.min(response.getInstance().getStudyPageCounter(), total - 1));
		show();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.next && index < total - 1)
			index++;
		else if (v.getId() == R.id.previous && index > 0)
			index--;
		else
			return;
		show();
	}

	void show() {
		try {
			File file = new File(CurrentAffair.getCa().getCurrentBookPath() + "/" + index + ".file");
			// The buffer is sized to the whole file, with its length cast to int.
			byte[] data = new byte[(int) file.length()];
			DataInputStream in = new DataInputStream(new FileInputStream(file));
			in.readFully(data);
			in.close();
			data = Base64.decode(data, Base64.DEFAULT);
			page.setImageBitmap(BitmapFactory.decodeByteArray(data, 0, data.length));
		} catch (Exception e) {
			// A missing or unreadable page file leaves the previous image in place.
			e.printStackTrace();
		}
	}
}
