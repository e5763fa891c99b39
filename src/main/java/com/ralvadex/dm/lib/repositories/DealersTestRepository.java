/*
 * Serves fixed sample dealer data from memory, with no network. The constructor builds four
 * brands, two dealers that pick brands by list index, two departments per dealer, and four dealer
 * services. The read methods then emit those same collections through Observable.just. The dealers
 * list and dealerMap hold the same Dealer objects, and dealerIdToDepartments is keyed by the
 * dealers' ids. Every id is a random UUID made at construction, so an id only resolves against the
 * instance that created it.
 */
package com.ralvadex.dm.lib.repositories;

import com.ralvadex.dm.lib.domain.Brand;
import com.ralvadex.dm.lib.domain.Dealer;
import com.ralvadex.dm.lib.domain.Department;
import com.ralvadex.dm.lib.domain.Employee;
import com.ralvadex.dm.lib.domain.ImageInfo;
import com.ralvadex.dm.lib.domain.WorkDay;
import com.ralvadex.dm.lib.domain.dealers.DealerShort;
import com.ralvadex.dm.lib.domain.dealers.SearchInfo;
import com.ralvadex.dm.lib.domain.network.DealerService;

import io.reactivex.Completable;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class DealersTestRepository implements DealersRepository {
    /**
     * Holds Dealer objects in a List of DealerShort, so Dealer must be assignable to DealerShort;
     * dealerMap indexes the same objects by id.
     */
    List<DealerShort> dealers = new ArrayList<>();
    List<Brand> brands = new ArrayList<>();
    Map<String, Dealer> dealerMap = new HashMap<>();
    Map<String, List<Department>> dealerIdToDepartments = new HashMap<>();
    /**
     * Assigned only at the end of the constructor, after the dealers and departments are built.
     */
    List<DealerService> dealerServices;

    public DealersTestRepository() {
        {
            // Brand order matters: the dealer blocks below select brands by index 0 to 3, so
            // reordering these blocks changes which brands each dealer carries.
            Brand brand = new Brand();
            brand.setId(UUID.randomUUID().toString());
            brand.setName("Citroen");
            brand.setImage(new ImageInfo("http://cdn.example/services/image/ab8af483-26ba-42c7-933a-2e91d5eba21b", 1));
            brands.add(brand);
        }
        {
            Brand brand = new Brand();
            brand.setId(UUID.randomUUID().toString());
            brand.setName("Ferrari");
            brand.setImage(new ImageInfo("http://cdn.example/services/image/52776149-ace7-4b23-ba94-f8e10c2bbe92", 1));
            brands.add(brand);
        }
        {
            Brand brand = new Brand();
            brand.setId(UUID.randomUUID().toString());
            brand.setName("BMW");
            brand.setImage(new ImageInfo("http://cdn.example/services/image/7916f957-3b12-4553-9cb3-76b428d284af", 1));
            brands.add(brand);
        }
        {
            Brand brand = new Brand();
            brand.setId(UUID.randomUUID().toString());
            brand.setName("Ford");
            brand.setImage(new ImageInfo("http://cdn.example/services/image/aacf64ad-7dd1-4071-92cd-2e7e463abc1e", 1));
            brands.add(brand);
        }

        {
            // The first dealer takes brands at indexes 0, 2 and 3; Arrays.asList gives a
            // fixed-size list, so adding or removing brands on it later throws
            // UnsupportedOperationException.
            Dealer dealer = new Dealer();
            dealer.setId(UUID.randomUUID().toString());
            dealer.setName("Тестовый дилер 1");
            dealer.setBrands(Arrays.asList(brands.get(0), brands.get(2), brands.get(3)));
            dealer.setSpecialsCount(0);
            dealer.setUtcDiff(3);
            dealer.setSales(true);
            dealer.setService(true);
            dealer.setImage(new ImageInfo("http://cdn.example/services/image/478f0056-8f1a-438c-a3df-c86606168c8a", 1.64));
            dealer.description = "описание тестового дилера 1";
            dealer.site = "http://dealer1";
            dealer.gallery = new ArrayList<>();
            // The first gallery image uses the same URL and ratio as the dealer's main image.
            dealer.gallery.add(new ImageInfo("http://cdn.example/services/image/478f0056-8f1a-438c-a3df-c86606168c8a", 1.64));
            dealer.gallery.add(new ImageInfo("http://cdn.example/services/image/51eb543a-650d-44c1-872e-d1dd1f5b2f56", 2.2));

            dealer.setLatitude(37);
            dealer.setLongitude(50);

            // Days numbered 1 to 5 each get the same opening and closing time, kept as plain
            // strings.
            List<WorkDay> days = new ArrayList<>();
            days.add(new WorkDay(1, "9:00", "20:00"));
            days.add(new WorkDay(2, "9:00", "20:00"));
            days.add(new WorkDay(3, "9:00", "20:00"));
            days.add(new WorkDay(4, "9:00", "20:00"));
            days.add(new WorkDay(5, "9:00", "20:00"));
            dealer.setWorkDays(days);

            // Added to both collections so getDealers and getFullDealer return the very same
            // object for this dealer.
            dealers.add(dealer);
            dealerMap.put(dealer.getId(), dealer);
        }

        {
            Dealer dealer = new Dealer();
            dealer.setId(UUID.randomUUID().toString());
            dealer.setName("Тестовый дилер 2");
            // The second dealer shares brands 2 and 3 with the first and adds brand 1 in place of
            // brand 0; it has sales off and service on.
            dealer.setBrands(Arrays.asList(brands.get(1), brands.get(2), brands.get(3)));
            dealer.setSpecialsCount(0);
            dealer.setUtcDiff(3);
            dealer.setSales(false);
            dealer.setService(true);
            dealer.setImage(new ImageInfo("http://cdn.example/services/image/51eb543a-650d-44c1-872e-d1dd1f5b2f56", 2.2));
            dealer.description = "описание тестового дилера 2";
            dealer.site = "http://dealer2";
            dealer.gallery = new ArrayList<>();
            dealer.gallery.add(new ImageInfo("http://cdn.example/services/image/51eb543a-650d-44c1-872e-d1dd1f5b2f56", 2.2));
            dealer.gallery.add(new ImageInfo("http://cdn.example/services/image/478f0056-8f1a-438c-a3df-c86606168c8a", 1.64));

            dealer.setLatitude(37.2);
            dealer.setLongitude(50.2);

            List<WorkDay> days = new ArrayList<>();
            days.add(new WorkDay(1, "10:00", "19:00"));
            days.add(new WorkDay(2, "10:00", "19:00"));
            days.add(new WorkDay(3, "10:00", "19:00"));
            days.add(new WorkDay(4, "10:00", "19:00"));
            days.add(new WorkDay(5, "10:00", "19:00"));
            dealer.setWorkDays(days);

            dealers.add(dealer);
            dealerMap.put(dealer.getId(), dealer);
        }

        {
            // Departments for the first dealer: one staff list per department type.
            List<Employee> employees = new ArrayList<>();
            // Five entries whose names run from suffix 0 to 4, for example "Servicemen 0" to
            // "Servicemen 4"; all share one phone and email.
            for (int i = 0; i < 5; i++) {
                Employee e = new Employee();
                e.name = "Servicemen " + i;
                e.title = "Servicemen " + i + " Title";
                e.description = "Servicemen " + i + " Desc";
                e.departmentType = Department.DepartmentType.SERVICEMANS;
                e.phone = "+70000000001";
                e.email = "employee1@test.example";
                employees.add(e);
            }

            List<Employee> employees2 = new ArrayList<>();
            for (int i = 0; i < 5; i++) {
                Employee e = new Employee();
                e.name = "Salesmen " + i;
                e.title = "Salesmen " + i + " Title";
                e.description = "Salesmen " + i + " Desc";
                e.departmentType = Department.DepartmentType.SALESMANS;
                e.phone = "+70000000001";
                e.email = "employee1@test.example";
                employees2.add(e);
            }

            // Each department's type matches its staff's type, which is what getDealerEmployees
            // filters on.
            List<Department> departments = new ArrayList<>();
            Department d = new Department();
            d.name = "Department 1";
            d.departmentType = Department.DepartmentType.SERVICEMANS;
            d.id = UUID.randomUUID().toString();
            d.staff = employees;
            departments.add(d);

            Department d2 = new Department();
            d2.name = "Department 2";
            d2.departmentType = Department.DepartmentType.SALESMANS;
            d2.id = UUID.randomUUID().toString();
            d2.staff = employees2;
            departments.add(d2);

            // Keyed by the id of the dealer at list index 0, so this depends on the order the
            // dealers were added above.
            dealerIdToDepartments.put(dealers.get(0).getId(), departments);
        }

        {
            // Same layout for the second dealer, except that each employee also gets its own
            // random id.
            List<Employee> employees = new ArrayList<>();
            for (int i = 0; i < 5; i++) {
                Employee e = new Employee();
                e.id = UUID.randomUUID().toString();
                e.name = "Servicemen " + i;
                e.title = "Servicemen " + i + " Title";
                e.description = "Servicemen " + i + " Desc";
                e.departmentType = Department.DepartmentType.SERVICEMANS;
                e.phone = "+70000000001";
                e.email = "employee1@test.example";
                employees.add(e);
            }

            List<Employee> employees2 = new ArrayList<>();
            for (int i = 0; i < 5; i++) {
                Employee e = new Employee();
                e.id = UUID.randomUUID().toString();
                e.name = "Salesmen " + i;
                e.title = "Salesmen " + i + " Title";
                e.description = "Salesmen " + i + " Desc";
                e.departmentType = Department.DepartmentType.SALESMANS;
                e.phone = "+70000000001";
                e.email = "employee1@test.example";
                employees2.add(e);
            }

            List<Department> departments = new ArrayList<>();
            Department d = new Department();
            d.name = "Department 1";
            d.departmentType = Department.DepartmentType.SERVICEMANS;
            d.id = UUID.randomUUID().toString();
            d.staff = employees;
            departments.add(d);

            Department d2 = new Department();
            d2.name = "Department 2";
            d2.departmentType = Department.DepartmentType.SALESMANS;
            d2.id = UUID.randomUUID().toString();
            d2.staff = employees2;
            departments.add(d2);

            dealerIdToDepartments.put(dealers.get(1).getId(), departments);
        }

        // Four services, each with a fresh random id.
        dealerServices = new ArrayList<>();
        dealerServices.add(new DealerService(UUID.randomUUID().toString(), "Accessories"));
        dealerServices.add(new DealerService(UUID.randomUUID().toString(), "New cars"));
        dealerServices.add(new DealerService(UUID.randomUUID().toString(), "Trade-in"));
        dealerServices.add(new DealerService(UUID.randomUUID().toString(), "\u0421orporate sales"));
    }

    @Override
    public Observable<List<DealerService>> getDealerServices() {
        // Emits the list object itself, so a subscriber that changes it changes what later
        // subscribers receive.
        return Observable.just(dealerServices);
    }

    @Override
    public Observable<List<DealerShort>> getDealers(SearchInfo search) {
        // The search argument is not read; every call emits the full two-dealer list.
        return Observable.just(dealers);
    }

    @Override
    public Observable<Dealer> getFullDealer(String id) {
        // The id must be one created by this instance: for any other id, dealerMap.get returns
        // null, and RxJava 2's Observable.just rejects null with a NullPointerException when
        // called.
        return Observable.just(dealerMap.get(id));
    }

    @Override
    public Observable<List<Employee>> getDealerEmployees(String dealerId, int departmentType) {
        // Builds a new list each call and collects the staff of every department whose type value
        // equals departmentType; with the seeded data that is five employees for a matching type
        // and an empty list otherwise.
        List<Employee> employees = new ArrayList<>();
        // dealerId must be one of the two seeded dealer ids, because the loop below iterates this
        // lookup result directly.
        List<Department> departments = dealerIdToDepartments.get(dealerId);
        for (Department d : departments) {
            if (d.departmentType.getValue() == departmentType)
                employees.addAll(d.staff);
        }
        return Observable.just(employees);
    }

    @Override
    public Observable<List<Department>> getDealerDepartments(String dealerId) {
        // As with getFullDealer, an id unknown to this instance yields null, which Observable.just
        // does not accept.
        return Observable.just(dealerIdToDepartments.get(dealerId));
    }

    @Override
    public Completable makeFavorite(String id) {
        return null;
    }

    @Override
    public Completable deleteFavorite(String id) {
        return null;
    }

    @Override
    public Observable<List<DealerShort>> getDealers() {
        return null;
    }

    @Override
    public Observable<List<String>> getDealerIdsByTestDriveCarId(String testDriveCarId) {
        return null;
    }
}
