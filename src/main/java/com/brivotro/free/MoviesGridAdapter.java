/*
 * Binds Movie items to grid cards and filters them by a search text. The activity's list is held
 * by reference as mDataList. filter copies it, matches on a background thread and swaps in
 * filterList on the UI thread, and filterList alone drives the item count and binding. Cards have
 * two modes chosen by type: for IS_EPS and IS_WES a click opens a dialog that fetches up to five
 * server links for the item and starts PlayVideoActivity with the chosen one; for other types a
 * click opens MovieDetailActivity with the Movie. updateMovies reapplies the last keyword after
 * the list grows.
 */
package com.brivotro.free;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class MoviesGridAdapter extends RecyclerView.Adapter<MoviesGridAdapter.ViewHolder> {

    private AppCompatActivity mContext;

    private LayoutInflater mLayoutInflater;
    private ArrayList<Movie> mDataList;
    /**
     * The list the RecyclerView shows; it starts as a copy of mDataList and is only ever replaced
     * whole, on the UI thread.
     */
    private ArrayList<Movie> filterList;
    private int type;
    public static int IS_MOV = 110;
    public static int IS_EPS = 102;
    public static int IS_WES = 153;
    private boolean isWres = false;
    /**
     * Fixed order of the five server keys; the dialog lists the available servers in this order.
     */
    private ArrayList<String> serverNames = new ArrayList<>();
    /**
     * Last text passed to filter, kept so updateMovies can reapply it; empty means show
     * everything.
     */
    private String keyword = "";
    /**
     * Created on the first card click and then shared by every server request from this adapter.
     */
    private RequestQueue requestQueue;


    public MoviesGridAdapter(AppCompatActivity context, ArrayList<Movie> dataList, int type) {
        mContext = context;
        filterList = new ArrayList<>();
        mLayoutInflater = LayoutInflater.from(context);
        mDataList = dataList;
        filterList.addAll(mDataList);
        this.type = type;
        serverNames.add("server1");
        serverNames.add("server2");
        serverNames.add("server3");
        serverNames.add("server4");
        serverNames.add("server5");

    }

    /**
     * Called after new items are added to mDataList; it runs a full filter pass with the saved
     * keyword.
     */
    public void updateMovies() {
        filter(keyword);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout cardLayout;
        ImageView imageView;
        TextView text;
        CardView cardView;

        public ViewHolder(View v) {
            super(v);
            cardLayout = (RelativeLayout) v.findViewById(R.id.cardLayout);
            imageView = (ImageView) v.findViewById(R.id.cardArticleImage);
            text = (TextView) v.findViewById(R.id.cardArticleTitle);
            cardView = (CardView) v.findViewById(R.id.cardView);

        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mLayoutInflater.inflate(R.layout.movie_grid_item, parent, false);
        ViewHolder holder = new ViewHolder(v);
        return holder;
    }

    /**
     * position indexes filterList, not mDataList. Any exception during binding is swallowed, which
     * can leave a recycled card with its previous text, image or click listener.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        try {
            final Movie data = filterList.get(position);
            if (type == IS_EPS || type == IS_WES) {
                final StringRequest stringRequest;
                GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) holder.cardLayout.getLayoutParams();
                // Changes the height and width to the specified *pixels*
                params.height = 300;
                params.width = 200;
                holder.cardLayout.setLayoutParams(params);
                // A dialog and a request are built on every bind. The request is sent only when
                // the card is clicked, through the adapter's one RequestQueue.
                final Dialog dialog = new Dialog(mContext);
                dialog.setContentView(R.layout.servers_dialog_2);
                dialog.setTitle("Select server");
                final ListView serversList = (ListView) dialog.findViewById(R.id.servers_list);
                // Each card has its own map. Its server response overwrites all five keys, and
                // clicks in its dialog read it at click time.
                final HashMap<String, String> serversHash = new HashMap<>();
                // The query is the item's name, URL-encoded with the platform default charset.
                stringRequest = new StringRequest(Request.Method.GET,
                        MainActivity.API_URL + "public/servers.html?name=" + URLEncoder.encode(data.getName_of_movie()),
                        new Response.Listener<String>() {
                            public static final String URL_REGEX = "^((https?|ftp)://|(www|ftp)\\.)?[a-z0-9-]+(\\.[a-z0-9-]+)+([/?].*)?$";

                            // The pattern is anchored at both ends, so find matches only when the
                            // whole string fits; it is compiled again on each call.
                            public boolean isURL(String url) {
                                //Creating a pattern using regex
                                Pattern p = Pattern.compile(URL_REGEX);
                                Matcher m = p.matcher(url);
                                return m.find();
                            }

                            @Override
                            public void onResponse(String response) {
                                try {
                                    JSONObject obJson = new JSONObject(response);
                                    boolean isSuccessed = obJson.getBoolean("process");
                                    // Each of server1 to server5 must exist in the response, or
                                    // the JSON catch dismisses the dialog. A value that passes
                                    // isURL is stored under its key and one that doesn't is stored
                                    // as "", so all five keys are set before the list is built.
                                    if (isSuccessed) {
                                        ArrayList<String> servers = new ArrayList<String>();
                                        String s1 = obJson.getString("server1");
                                        String s2 = obJson.getString("server2");
                                        String s3 = obJson.getString("server3");
                                        String s4 = obJson.getString("server4");
                                        String s5 = obJson.getString("server5");
                                        if (isURL(s1)) {
                                            servers.add(s1);
                                            serversHash.put("server1", s1);
                                        } else
                                            serversHash.put("server1", "");
                                        if (isURL(s2)) {
                                            servers.add(s2);
                                            serversHash.put("server2", s2);
                                        } else
                                            serversHash.put("server2", "");
                                        if (isURL(s3)) {
                                            servers.add(s3);
                                            serversHash.put("server3", s3);
                                        } else
                                            serversHash.put("server3", "");
                                        if (isURL(s4)) {
                                            servers.add(s4);
                                            serversHash.put("server4", s4);
                                        } else
                                            serversHash.put("server4", "");
                                        if (isURL(s5)) {
                                            servers.add(s5);
                                            serversHash.put("server5", s5);
                                        } else
                                            serversHash.put("server5", "");
                                        // use to pass to play activity
                                        final ArrayList<String> allDialogServers = new ArrayList<>();
                                        // Example: with only server1 and server4 valid, the rows
                                        // are server1 and server4, and tapping row 1 sends
                                        // server4's link to PlayVideoActivity as "link".
                                        for (String name : serverNames) {
                                            if (!serversHash.get(name).equals(""))
                                                allDialogServers.add(name);
                                        }

                                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,
                                                android.R.layout.simple_list_item_1,
                                                android.R.id.text1, allDialogServers);

                                        // Assign adapter to ListView
                                        serversList.setAdapter(adapter);
                                        // The dialog's spinner is hidden only after a successful
                                        // response; on failure the dialog is dismissed instead.
                                        dialog.findViewById(R.id.progressBar).setVisibility(View.GONE);
                                        serversList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                                Intent intent = new Intent(mContext, PlayVideoActivity.class);
                                                intent.putExtra("link", serversHash.get(allDialogServers.get(i)));
                                                mContext.startActivity(intent);
                                            }
                                        });
                                    } else {
                                        // A process value of false leaves no servers to list, so
                                        // the dialog is closed.
                                        dialog.dismiss();
                                    }

                                } catch (JSONException e) {
                                    dialog.dismiss();
                                    e.printStackTrace();
                                }
                            }
                        }
                        , new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure closes the dialog and shows the internet error text.
                        dialog.dismiss();
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
                    }
                });
                // IS_WES cards show added_time. Other episode cards show the eps label with
                // sernumber, or with position + 1 when sernumber is "0"; that position is in the
                // filtered list, so the third visible card reads 3.
                if (type == IS_WES) {
                    holder.text.setText(data.getAdded_time());
                } else {
                    if (data.getSernumber().equals("0"))
                        holder.text.setText(" " + mContext.getResources().getString(R.string.eps) + "  " + (position + 1));
                    else
                        holder.text.setText(" " + mContext.getResources().getString(R.string.eps) + "  " + data.getSernumber());
                }

                // Each click shows the dialog and queues the request object built for this bind.
                holder.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.show();
                        if (requestQueue == null) {
                            requestQueue = Volley.newRequestQueue(mContext);
                        }
                        requestQueue.add(stringRequest);
                    }
                });
            } else {

                // isWres is rewritten on every bind from this item's category and read only on the
                // next line.
                isWres = isWes(data);
                if (!isWres) {
                    // Four fixed Arabic words and the item's year string are removed from the
                    // name, then the result is trimmed.
                    holder.text.setText(data.getName_of_movie().replace("فيلم", "")
                            .replace("مترجم", "").replace("مسلسل", "").
                                    replace(data.getYears_of_movies(), "").replace("مدبلج", "").trim());
                } else {
                    holder.text.setText(data.getAdded_time());
                }

                holder.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The Movie itself travels as the extra "movieDetails", and
                        // FLAG_ACTIVITY_NEW_TASK is set on each start.
                        Intent intent = new Intent(mContext, MovieDetailActivity.class);
                        intent.putExtra("movieDetails", data);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                });
            }


            // In both modes Picasso loads the photo URL, resized to 200 by 300, into the card's
            // image.
            Picasso.with(mContext).load(data.getPhoto_of_movie()).resize(200, 300).into(holder.imageView);
        } catch (Exception ignored) {
        }
    }

    @Override
    public int getItemCount() {
        // Counts filterList, so items added to mDataList appear only after the next filter pass
        // posts its result.
        return filterList != null ? filterList.size() : 0;
    }

    /**
     * Matching is a case-insensitive substring test on name, quality, actors and year, and a null
     * or empty text keeps every item. With "2019", an item is kept if any of those four fields
     * contains 2019.
     */
    public void filter(final String text) {
        keyword = text;
        // The thread reads a copy of the caller's list and fills a list of its own, so neither is
        // changed while another thread reads it.
        final ArrayList<Movie> dataList = new ArrayList<>(mDataList);
        final ArrayList<Movie> filtered = new ArrayList<>();
        // Searching could be complex so we will dispatch it to a different thread...
        new Thread(new Runnable() {
            @Override
            public void run() {
                // If there is no search value, then add all original list items to filter list
                if (TextUtils.isEmpty(text)) {

                    filtered.addAll(dataList);

                } else {
                    // Iterate in the original List and add it to filter list...
                    for (Movie item : dataList) {
                        if (item.getName_of_movie().toLowerCase().contains(text.toLowerCase()) ||
                                item.getMovie_quality().toLowerCase().contains(text.toLowerCase()) ||
                                item.getActors().toLowerCase().contains(text.toLowerCase()) ||
                                item.getYears_of_movies().toLowerCase().contains(text.toLowerCase())) {
                            // Adding the Matched item
                            filtered.add(item);
                        }
                    }
                }

                // filterList is replaced and the adapter notified on the UI thread, after the
                // background pass has built the new list.
                mContext.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Set on UI Thread
                        filterList = filtered;
                        // notifyDataSetChanged rebinds every card, so episode cards get a new
                        // dialog and request on each filter pass.
                        notifyDataSetChanged();
                    }
                });
            }
        }).start();

    }

    /**
     * Uses the same four category values as the activity's isWes, compared exactly against
     * movie_category.
     */
    private boolean isWes(Movie movie) {
        return movie.getMovie_category().equals("Smack Down") || movie.getMovie_category().equals("raw") ||
                movie.getMovie_category().equals("HELL in CELL") || movie.getMovie_category().equals("other wwe");
    }

}
