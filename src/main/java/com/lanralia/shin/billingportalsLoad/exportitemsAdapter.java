/*
 * Shows party records as cards in a RecyclerView, and builds, saves and hands off a spreadsheet
 * statement for one party. getprint loads the bundled statment template into a workbook and keeps
 * its first sheet in the sheet field. It fills the header and asks the server for the party's
 * entries, sending the token and username kept in the LOGINss preferences. The response callback
 * writes one row per entry plus the totals through getvalue, saves the file as id.xlsx in the
 * external storage root, and then calls share. pops, share and prints only reuse a file of that
 * name that must already exist there.
 */
package com.lanralia.shin.billingportalsLoad;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.json.JSONArray;
import org.json.JSONObject;

public class exportitemsAdapter extends RecyclerView.Adapter<exportitemsAdapter.ViewHolder> {
    /**
     * Rows the cards show, indexed by adapter position; updateList replaces the reference rather
     * than copying into it.
     */
    List<Partyget> lists;
    /**
     * Set by the pops buttons to the id plus ".xlsx" just before share or prints reads the file of
     * that name.
     */
    String outFileName;
    private Context context;
    /**
     * First sheet of the template opened by getprint; getvalue writes into whatever sheet was last
     * set here, so it must run after getprint has assigned it.
     */
    XSSFSheet sheet;
    ProgressDialog pDialog;
    /**
     * Each name here becomes one unchecked ListViewItemDTO in getInitViewItemDtoList.
     */
    private ArrayList<String>itemNames = new ArrayList();

    public exportitemsAdapter(Context context, ArrayList<Partyget> lists) {
        this.context = context;
        this.lists = lists;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.partycardview, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        final Partyget partyget = lists.get(position);
        holder.name.setText(partyget.getPartyname());
        // The first character of the party name is shown as the card's initial; the name must be
        // non-empty, because substring(0, 1) on "" throws StringIndexOutOfBoundsException.
        String str = partyget.getPartyname().substring(0, 1);
        holder.sno.setText(str);
        // The gstno field is shown under the "HSN Code" label, and the bcppn field is shown next
        // to the "GST %" title.
        holder.add.setText("HSN Code:-"+partyget.getGstno());
        holder.tit.setText("GST %-");
        holder.gst.setText(partyget.getBcppn());
        // INVISIBLE hides the menu icon but keeps its space in the layout, so the card's layout
        // does not shift.
        holder.cardMenu.setVisibility(View.INVISIBLE);

    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public void updateList(List<Partyget> list) {
        this.lists = list;
        notifyDataSetChanged();
    }
    /**
     * Returns one DTO per name in itemNames, in list order and all unchecked; an empty itemNames
     * gives an empty list.
     */
    private List<ListViewItemDTO> getInitViewItemDtoList()
    {
        String [] itemTextArr = itemNames.toArray(new String[itemNames.size()]);

        List<ListViewItemDTO> ret = new ArrayList<ListViewItemDTO>();

        for(String str : itemTextArr)
        {
            // Create a ListViewItemDTO object.
            ListViewItemDTO dto = new ListViewItemDTO();

            // Set checked flag.
            dto.setChecked(false);

            // Set text.
            dto.setItemText(str);

            ret.add(dto);
        }

        return ret;
    }

    /**
     * The dialog's negative button opens the file in a viewer and its positive button sends it;
     * both rebuild the file name from ide, so ide must match the ids that getprint used when it
     * saved.
     */
    public void pops(final String ide) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle("Statement of party");

        alertDialogBuilder.setNegativeButton("print", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                outFileName = ide+".xlsx";
                prints(outFileName, context);
            }
        });

        alertDialogBuilder.setPositiveButton("Send", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                outFileName = ide+".xlsx";
                share(outFileName, context);
            }
        });
        alertDialogBuilder.show();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name,sno,add,gst,tit;
        ImageView cardMenu;
        LinearLayout linearLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.partycardname);
            sno = (TextView)itemView.findViewById(R.id.partycardsno);
            add = (TextView)itemView.findViewById(R.id.partycardadd);
            linearLayout = (LinearLayout)itemView.findViewById(R.id.partycardview);
            gst = (TextView)itemView.findViewById(R.id.partycardgst);
            tit = (TextView)itemView.findViewById(R.id.partygstname);
            cardMenu = (ImageView)itemView.findViewById(R.id.cardmenu);
        }
    }
    /**
     * Reads the template synchronously, so an IOException from the raw resource reaches the
     * caller; the network result arrives later in the callbacks, which report failures only
     * through toasts. The header puts par at row 2 and the GST number at row 4, both in column 0.
     */
    public void getprint(final String ids, final String par, final String gsts) throws IOException {
        Toast.makeText(context,"please wait ....",Toast.LENGTH_LONG).show();
        InputStream inp = context.getResources().openRawResource(R.raw.statment);

        final XSSFWorkbook wb = new XSSFWorkbook(inp);

        sheet = wb.getSheetAt(0);

        getvalue(2,0,par);
        getvalue(4,0,"GSTNO:-"+gsts);

        SharedPreferences sharedPreferences = context.getSharedPreferences("LOGINss",Context.MODE_PRIVATE);
        final String usernames = sharedPreferences.getString("username","");
        final  String tokens = sharedPreferences.getString("token","");

        // A GET that carries the party id and username as query parameters; the getHeaders
        // override below adds the bearer token.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, AppCommonUrl.commonURLtok+"api/GetPartyStatement?PartyId="+ids+"&Username="+usernames, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.toString().equals("null")) {
                }
                Log.e("delaerdata", response.toString());
                // Statement entries start at row 7 of the template.
                int row = 7;
                // Running sums of the debit and credit columns; they feed the total rows written
                // after the loop.
                float totald=0,totalc=0;
                try {

                    JSONArray jsonArray = new JSONArray(response);
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject js = (JSONObject) jsonArray.get(i);
                            String debit = js.getString("Debit");
                            String credit = js.getString("Credit");
                            String pari = js.getString("EntryDateTime");

                            getvalue(row,0,pari);
                            getvalue(row,1,debit);
                            getvalue(row,2,credit);

                            // Parsing happens after the row's cells are written, so a non-numeric
                            // debit or credit throws to the outer catch, which shows "not" and
                            // saves no file.
                            float c = Float.parseFloat(credit);
                            float d = Float.parseFloat(debit);

                            totald+=d;
                            totalc+=c;
                            row++;
                        }
                        // Totals skip one blank row after the last entry: with entries (debit 100,
                        // credit 40) and (debit 50, credit 0) at rows 7–8, row ends at 9, row 10
                        // gets 150.0 and 40.0, and row 11 gets "Total due" and 110.0.
                        getvalue(row+1,1,String.valueOf(totald));
                        getvalue(row+1,2,String.valueOf(totalc));
                        getvalue(row+2,1,"Total due");
                        getvalue(row+2,2,String.valueOf(totald-totalc));

                        String fileName = ids+".xlsx";
                        File file = context.getCacheDir();
                        file = new File(file, fileName);
                        // The file goes to the external storage root as ids.xlsx, the same path
                        // that share and prints rebuild from a file name.
                        String path = Environment.getExternalStorageDirectory() + "/" + fileName;
                        file = new File(path);

                        try {
                            OutputStream outFile = new FileOutputStream(file.getAbsolutePath());
                            wb.write(outFile);
                            outFile.flush();
                            outFile.close();

                            // share starts only after the workbook has been written and closed, so
                            // the chooser receives the complete file.
                            share(fileName,context);
                        }
                        catch (Exception e) {
                            Toast.makeText(context, "not", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // An empty array writes no file and only shows a toast.
                        Toast.makeText(context, "notinserted", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    Toast.makeText(context, "not", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error.Response", error.toString());
                Toast.makeText(context, "not", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "bearer "+tokens);
                return headers;
            }
        };
        // Clearing the Volley cache before queueing means this GET is not answered from an earlier
        // cached response.
        MainController.getInstance().getRequestQueue().getCache().clear();
        MainController.getInstance().addToRequestQueue(stringRequest);
    }
    public void getvalue(int row, int coln, String values) {
        // XSSFSheet.getRow and XSSFRow.getCell return null when the template lacks that row or
        // cell, so every coordinate passed here must already exist in the statment template.
        XSSFRow rows = sheet.getRow(row);
        XSSFCell cell= rows.getCell(coln);
        cell.setCellValue(values);
    }

    /**
     * Sends the file with ACTION_SEND as a generic binary stream; the read-permission flag lets
     * the chosen app open the URI that FileUtils.shareUri returns.
     */
    public void share(String fileName,Context context) {
        String path = Environment.getExternalStorageDirectory() + "/" + fileName;
        Uri uri = FileUtils.shareUri(context, new File(path));
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setType("application/octet-stream");
        context.startActivity(Intent.createChooser(intent, context.getResources().getText(R.string.send_to)));
    }

    /**
     * Uses ACTION_VIEW with the XLSX MIME type, so the chooser lists apps that can open a
     * spreadsheet rather than apps that can send one.
     */
    public void prints(String fileName, Context context) {
        String path = Environment.getExternalStorageDirectory() + "/" + fileName;
        Uri uri = FileUtils.shareUri(context, new File(path));
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setDataAndType(uri, FileUtils.XLSX);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, context.getResources().getText(R.string.print_to)));
    }
}
