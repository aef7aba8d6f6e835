// Stand-in for AMap's Inputtips (com.amap.api.services.help). The real one asks AMap's search
// servers; this one searches the small place list shipped beside it (tips.tsv: id, name, district,
// adcode, city, latitude, longitude) and answers on the main thread with code 1000 (success).
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Inputtips {

    /** Result code of a search that worked. */
    public static final int CODE_SUCCESS = 1000;
    /** Result code when the place list cannot be read. */
    public static final int CODE_UNKNOWN_ERROR = 1900;

    private static final int MAX_TIPS = 10;

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int rCode);
    }

    private final Context context;
    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.context = context;
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    /** Searches and reports to the listener from the main thread's queue. */
    public void requestInputtipsAsyn() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<Tip> tips;
                int code = CODE_SUCCESS;
                try {
                    // Unlike the real class, which sends the lookup to AMap's servers, this stub
                    // reads and searches the whole place file on the main thread inside the posted
                    // task, so a long file holds up the UI until the listener is called.
                    tips = search(query);
                } catch (IOException e) {
                    tips = new ArrayList<Tip>();
                    code = CODE_UNKNOWN_ERROR;
                }
                if (listener != null) {
                    listener.onGetInputtips(tips, code);
                }
            }
        });
    }

    /**
     * Places whose name, district or city contains the keyword (case ignored), those in the
     * query's city first, at most ten. An empty keyword finds nothing.
     */
    static List<Tip> search(InputtipsQuery query) throws IOException {
        List<Tip> inCity = new ArrayList<Tip>();
        List<Tip> elsewhere = new ArrayList<Tip>();
        String keyword = query == null || query.getKeyword() == null ? "" : query.getKeyword().trim().toLowerCase(Locale.ROOT);
        if (keyword.isEmpty()) {
            return inCity;
        }
        String city = query.getCity() == null ? "" : query.getCity().trim();
        InputStream in = Inputtips.class.getResourceAsStream("tips.tsv");
        if (in == null) {
            throw new IOException("tips.tsv is missing");
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] f = line.split("\t");
                if (f.length < 7) {
                    continue;
                }
                String name = f[1];
                String district = f[2];
                String placeCity = f[4];
                if (!(name.toLowerCase(Locale.ROOT).contains(keyword) || district.contains(keyword)
                        || placeCity.contains(keyword))) {
                    continue;
                }
                Tip tip = new Tip();
                tip.setID(f[0]);
                tip.setName(name);
                tip.setDistrict(district);
                tip.setAdcode(f[3]);
                tip.setPostion(new LatLonPoint(Double.parseDouble(f[5]), Double.parseDouble(f[6])));
                boolean sameCity = !city.isEmpty() && (placeCity.contains(city) || city.contains(placeCity));
                (sameCity ? inCity : elsewhere).add(tip);
            }
        } finally {
            reader.close();
        }
        inCity.addAll(elsewhere);
        return inCity.size() > MAX_TIPS ? new ArrayList<Tip>(inCity.subList(0, MAX_TIPS)) : inCity;
    }
}
