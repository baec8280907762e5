/*
 * BaseAdapter over a list of Promocoes, with one row per entry and item ids equal to positions.
 * Each row's tvTitulo reads "Promoção " followed by the entry's idPromocoes, so id 7 shows as
 * "Promoção 7".
 */
package dw3.acheiumposto.View;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.dw3.acheiumposto.R;

import dw3.acheiumposto.Model.Promocoes;

import java.util.List;

/**
 * List adapter for the promotion rows; each row shows the promotion's title.
 */
public class AdapterPromocoes extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * The list is held, not copied. Changes to it appear in the view only after
     * notifyDataSetChanged.
     */
    private List<Promocoes> lista;

    public AdapterPromocoes(Context contexto, List<Promocoes> lst) {
        lista = lst;
        inflater = (LayoutInflater) contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return lista.size();
    }

    @Override
    public Object getItem(int position) {
        return lista.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row from the ListView is reused, and item_promocoes is inflated only for new
        // rows. The text is set on every call because a recycled row still shows its old title.
        if (view == null) {
            view = inflater.inflate(R.layout.item_promocoes, parent, false);
        }
        ((TextView) view.findViewById(R.id.tvTitulo)).setText("Promoção " + lista.get(position).getIdPromocoes());
        return view;
    }
}
