/*
 * Models an invoice-for-payment card that reports type code 6 and supplies its line items.
 * getOperation builds a new list of three Operation entries on each call. Each entry holds a label
 * and a cost string that already includes the currency sign, so callers display the cost rather
 * than compute with it.
 */
package remoto.library.cards.invoice;

import java.util.ArrayList;

import remoto.library.cards.RemotoCard;

public class InvoiceForPaymentCard extends RemotoCard {

    public static final int TYPE = 6;
    /**
     * Inner (non-static) class, so each Operation needs an enclosing card instance; both fields
     * stay null until set.
     */
    public class Operation {
        String label;
        String cost;

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getCost() {
            return cost;
        }

        public void setCost(String cost) {
            this.cost = cost;
        }
    }

    public ArrayList<Operation> getOperation(){
        ArrayList<Operation> list = new ArrayList<>();

        Operation operation = new Operation();
        operation.setLabel("Замена заднего левого брызговика");
        operation.setCost("2780 ₽");
        list.add(operation);

        operation = new Operation();
        operation.setLabel("Диагностика двигателя");
        operation.setCost("2000 ₽");
        list.add(operation);

        operation = new Operation();
        operation.setLabel("Замена масла коробки передач");
        operation.setCost("5800 ₽");
        list.add(operation);

        return list;
    }
    @Override
    public int getType() {
        return TYPE;
    }
}
