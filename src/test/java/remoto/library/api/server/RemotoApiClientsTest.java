/*
 * Tests each API client that RemotoApi.Builder builds by running it against a local stub server,
 * one test per client. Each test opens its stub in try-with-resources so the stub is closed
 * afterwards, passes the stub's endPoint to the builder, builds, picks the client and blocks on
 * the first emission of each call. In several tests the calls must run in the order written,
 * because later calls read state that the stub kept from earlier ones: registered users, ticket
 * and policy counters, stored orders.
 */
package remoto.library.api.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import okhttp3.ResponseBody;
import remoto.library.api.model.BrandModels;
import remoto.library.api.model.CaRMaCase;
import remoto.library.api.model.Coordinate;
import remoto.library.api.model.InsuranceOrder;
import remoto.library.api.model.InsuranceProvider;
import remoto.library.api.model.Order;
import remoto.library.api.model.ServerStatus;
import remoto.library.api.model.ZendeskCustomField;
import remoto.library.api.model.ZendeskReg;
import remoto.library.api.model.ZendeskTicket;
import remoto.library.api.model.ZendeskTicketWithId;
import remoto.library.api.model.ZendeskUserInfo;
import remoto.stubs.EmergencyCaseServer;
import remoto.stubs.GeocodeServer;
import remoto.stubs.InsuranceServer;
import remoto.stubs.OrdersServer;
import remoto.stubs.ServerStatusServer;
import remoto.stubs.TowOrderServer;
import remoto.stubs.ZendeskServer;
import retrofit2.Response;

public class RemotoApiClientsTest {

    /**
     * Every test uses language "en" and key "key-1". InsuranceServer is built with the same key
     * and answers 401 to any call whose x-api-key header differs, so this key must reach that
     * header for the insurance test to pass.
     */
    private static RemotoApi.Builder builder() {
        return new RemotoApi.Builder("en", "key-1");
    }

    @Test
    public void supportDeskRegistersTheRequesterAndKeepsTickets() throws Exception {
        try (ZendeskServer desk = new ZendeskServer()) {
            ApiZendesk zendesk = builder().apiZendesk(desk.endPoint(), "agent@example.com", "token").build().zendesk();
            List<ZendeskCustomField> fields = Collections.singletonList(new ZendeskCustomField(7, "VIN1"));
            // This registration must come first, because it creates the user with external id
            // "uuid-1" that the search below looks up.
            Response<ResponseBody> first = zendesk.zendeskTicketRegister(new ZendeskReg(new ZendeskTicket(
                    "No signal", "problem", "The car is offline", "mobile", Arrays.asList("app"), fields,
                    "uuid-1", "Ann Lee", "ann@example.com"))).blockingFirst();
            assertEquals(201, first.code());

            ZendeskUserInfo.User user = zendesk.zendeskUsersSearch("uuid-1").blockingFirst().getUsers().get(0);
            assertEquals("Ann Lee", user.getName());
            // The search after the rename shows that the stub stored the new name, rather than
            // only echoing it in this reply.
            assertEquals(200, zendesk.zendeskUsersSet(user.getId(), "Ann Smith", "ann@example.com").blockingFirst().code());
            assertEquals("Ann Smith", zendesk.zendeskUsersSearch("uuid-1").blockingFirst().getUsers().get(0).getName());

            // This ticket refers to the existing user by id instead of carrying requester details.
            // The expected "id":2 means ticket ids count from 1 across both registrations.
            Response<ResponseBody> second = zendesk.zendeskTicketRegister(new ZendeskReg(new ZendeskTicketWithId(
                    "Again", "problem", "Still offline", "mobile", null, null, user.getId()))).blockingFirst();
            assertTrue(second.body().string().contains("\"id\":2"));
            // User id "99" was never registered, so the test expects 422 instead of a new ticket.
            assertEquals(422, zendesk.zendeskTicketRegister(new ZendeskReg(new ZendeskTicketWithId(
                    "Lost", "problem", "?", "mobile", null, null, "99"))).blockingFirst().code());
        }
    }

    @Test
    public void insurancePricesByTheProvidersFactors() {
        // Declares one provider, Alpha, with base price 1000 and one section of two fields. Each
        // entry in Values is paired by position with the entry in Factors.
        String data = "{\"Providers\":[{\"Id\":\"1\",\"Name\":\"Alpha\",\"BasePrice\":1000,\"sections\":[{\"Name\":\"Car\","
                + "\"Fields\":[{\"Id\":\"power\",\"Name\":\"Power\",\"Values\":[\"low\",\"high\"],\"Factors\":[1.0,1.5]},"
                + "{\"Id\":\"age\",\"Name\":\"Driver's age\",\"Values\":[\"young\",\"adult\"],\"Factors\":[2.0,1.0]}]}]}]}";
        try (InsuranceServer server = new InsuranceServer(data, "key-1")) {
            ApiInsurance insurance = builder().apiInsurance(server.endPoint()).build().insurance();
            InsuranceProvider provider = insurance.insuranceProviders().blockingFirst().get(0);
            assertEquals("Alpha", provider.getName());
            // The first field of the first section is "power", so its values come back in the
            // order given in the data.
            assertEquals(Arrays.asList("low", "high"),
                    insurance.insuranceProviderFields(provider.getId()).blockingFirst().get(0).getFields().get(0).getValues());

            Map<String, String> chosen = new HashMap<>();
            chosen.put("power", "high");
            chosen.put("age", "young");
            InsuranceOrder order = new InsuranceOrder(provider.getId(), chosen);
            // The price is 1000 × 1.5 for "high" power × 2.0 for a "young" driver, which gives
            // 3000.0.
            assertEquals(3000.0, insurance.insuranceCalculate(order).blockingFirst().getPrice(), 0.001);
            // The calculate call above stores nothing, so this is the first kept order and gets
            // policy id "P-1".
            assertEquals("P-1", insurance.insuranceOrderMake(order).blockingFirst());
        }
    }

    @Test
    public void ordersListModelsAndKeepAnOrderForAKnownModel() {
        // The catalogue holds one brand with one model, whose id is "m1".
        String catalogue = "{\"Brands\":[{\"Id\":\"b1\",\"Name\":\"Brand\",\"Models\":[{\"Id\":\"m1\",\"Name\":\"Sedan\","
                + "\"IsSupported\":true,\"ProdStart\":2015,\"ProdEnd\":2020}]}]}";
        try (OrdersServer server = new OrdersServer(catalogue, "key-1")) {
            ApiOrders orders = builder().apiOrders(server.endPoint()).build().orders();
            BrandModels brand = orders.models().blockingFirst().get(0);
            assertEquals("Sedan", brand.getModels().get(0).getName());
            assertEquals(200, orders.orderMake(new Order("m1", "Ann Lee", "+70000000001")).blockingFirst().code());
            // Model "m9" is not in the catalogue, so the order is refused with 400.
            assertEquals(400, orders.orderMake(new Order("m9", "Ann Lee", "+70000000001")).blockingFirst().code());
        }
    }

    @Test
    public void emergencyCaseIsRegistered() {
        try (EmergencyCaseServer server = new EmergencyCaseServer("case-key")) {
            // The last argument matches the key the stub was built with, and the middle argument
            // is left null.
            ApiGpsRuamc gpsRuamc = builder().apiGpsRuamc(server.endPoint(), null, "case-key").build().gpsRuamc();
            // The first case that the stub registers is expected to get id "1" and status
            // "registered".
            CaRMaCase registered = gpsRuamc.caRmaCase(new CaRMaCase("VIN1", "+70000000001", new Coordinate(55.75, 37.62))).blockingFirst();
            assertEquals("1", registered.getId());
            assertEquals("registered", registered.getStatus());
        }
    }

    @Test
    public void towOrderIsTaken() throws Exception {
        try (TowOrderServer server = new TowOrderServer()) {
            ApiInfinityCa infinityCa = builder().apiInfinityCa(server.endPoint()).build().infinityCa();
            Response<ResponseBody> reply = infinityCa.orderCreate("dm", "s1", "2018-06-01T12:00:00", "Ann", "Lee", "u1",
                    "+70000000001", "Sedan", "2018", "VIN1", "Main street 1", "55.75", "37.62", "battery").blockingFirst();
            // The body is compared as an exact string, so any change in the stub's JSON spacing or
            // field order would fail this test.
            assertEquals("{\"orderId\":1}", reply.body().string());
        }
    }

    @Test
    public void serverStatusShowsTheMaintenanceWindow() {
        try (ServerStatusServer server = new ServerStatusServer()) {
            // Sets status 1 with a one-hour window, and the client is expected to report that it
            // should show the attention notice.
            server.setStatus(1, "2018-06-01T22:00:00", "2018-06-01T23:00:00");
            ServerStatus status = builder().apiServerStatus(server.endPoint()).build().serverStatus().status().blockingFirst();
            assertTrue(status.showAttention());
            assertEquals("2018-06-01T22:00:00", status.getStartUtc());
        }
    }

    @Test
    public void geocodeGivesTheNearestAddressAndFailsWhereThereIsNone() {
        // add returns the server itself, so the stored point can be set inside the resource
        // declaration.
        try (GeocodeServer server = new GeocodeServer().add(55.7539, 37.6208, "Red Square, Moscow")) {
            ApiGeocode geocode = builder().apiGeocode(server.endPoint()).build().geocode();
            // The query point is about 0.0001 north and 0.0002 east of the stored point, so this
            // lookup depends on a nearest match, not an exact one.
            assertEquals("Red Square, Moscow", geocode.address(55.754, 37.621).blockingFirst());
            // No stored address is near (10, 10), so the stream is expected to fail with
            // "ZERO_RESULTS" rather than emit an item. test() subscribes a TestObserver, and
            // awaitDone waits up to five seconds for the error.
            assertEquals("ZERO_RESULTS", geocode.address(10, 10).test().awaitDone(5, java.util.concurrent.TimeUnit.SECONDS).errors().get(0).getMessage());
        }
    }
}
